// Stand-in for Material's password-toggle end icon delegate: the icon shows whether the password is visible.
package textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class PasswordToggleAction {
    public final TextInputLayout layout;
    public final EditText editText;

    /**
     * This throws when the layout has no EditText, while Material's delegate checks for null
     * first.
     */
    public PasswordToggleAction(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    public void refreshState() {
        layout.setEndIconActivated(!(editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
