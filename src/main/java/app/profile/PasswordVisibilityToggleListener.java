package app.profile;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;

import com.google.android.material.button.MaterialButton;

public final class PasswordVisibilityToggleListener implements View.OnClickListener {
    public final ProfileFormFragment fragment;
    public final Drawable hideIcon;
    public final MaterialButton passwordField;
    public final Drawable showIcon;

    public PasswordVisibilityToggleListener(ProfileFormFragment fragment, MaterialButton passwordField, Drawable showIcon, Drawable hideIcon) {
        this.fragment = fragment;
        this.passwordField = passwordField;
        this.showIcon = showIcon;
        this.hideIcon = hideIcon;
    }

    @Override
    public final void onClick(View view) {
        MaterialButton passField = passwordField;
        Drawable showIcon = this.showIcon;
        Drawable hideIcon = this.hideIcon;
        ProfileFormFragment host = fragment;
        if (!host.passwordVisible) {
            host.passwordVisible = true;
            passField.setIcon(showIcon);
            host.passField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            host.passwordVisible = false;
            passField.setIcon(hideIcon);
            host.passField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }
}
