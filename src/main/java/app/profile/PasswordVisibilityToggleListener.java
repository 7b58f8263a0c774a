/*
 * Switches the profile form's password field between masked and plain text. It keeps the
 * fragment's passwordVisible flag in step with the field's input type and the button icon.
 */
package app.profile;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;

import com.google.android.material.button.MaterialButton;

public final class PasswordVisibilityToggleListener implements View.OnClickListener {
    public final ProfileFormFragment fragment;
    public final Drawable hideIcon;
    public final MaterialButton toggleButton;
    public final Drawable showIcon;

    public PasswordVisibilityToggleListener(ProfileFormFragment fragment, MaterialButton toggleButton, Drawable showIcon, Drawable hideIcon) {
        this.fragment = fragment;
        this.toggleButton = toggleButton;
        this.showIcon = showIcon;
        this.hideIcon = hideIcon;
    }

    @Override
    public final void onClick(View view) {
        // passwordVisible lives on the fragment and must start out matching the field's initial
        // input type; otherwise the first press produces the opposite of the expected state.
        if (!fragment.passwordVisible) {
            fragment.passwordVisible = true;
            toggleButton.setIcon(showIcon);
            // TYPE_CLASS_TEXT is combined with the variation because a variation on its own does
            // not set the input class.
            fragment.passField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            fragment.passwordVisible = false;
            toggleButton.setIcon(hideIcon);
            fragment.passField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }
}
