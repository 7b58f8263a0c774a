/*
 * Handles a click on one colour button of the profile colour dialog. The fixed kind picks one of
 * three colour values for the form's setButtonColor, and the dialog is then dismissed.
 */
package util;

import android.app.AlertDialog;
import android.view.View;

import app.profile.ProfileFormFragment;

/**
 * A colour button of the profile colour dialog: kind selects the colour; the dialog closes.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final ProfileFormFragment form;
    public final AlertDialog dialog;
    public final int kind;

    public DialogButtonListener(ProfileFormFragment form, AlertDialog dialog, int kind) {
        this.form = form;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // A kind other than 0, 1 or 2 changes no colour, but the dismiss below still closes the
        // dialog, because it runs after the switch.
        switch (kind) {
            case 0:
                form.setButtonColor(13);
                break;
            case 1:
                form.setButtonColor(19);
                break;
            case 2:
                form.setButtonColor(6);
                break;
        }
        dialog.dismiss();
    }
}
