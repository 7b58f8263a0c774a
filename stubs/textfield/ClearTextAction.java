// Stand-in for Material's clear-text end icon delegate: the icon shows while the field has text.
package textfield;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class ClearTextAction {
    public final TextInputLayout layout;
    public final EditText editText;

    /**
     * Visibility changes at once here, while Material's clear-text delegate animates the icon in
     * and out.
     */
    public ClearTextAction(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    public void refreshState() {
        layout.setEndIconVisible(editText.getText().length() > 0);
    }
}
