/*
 * Stops the profile form's parental-control switch from being turned on while parental control is
 * disabled app-wide. In that case the switch is flipped back and a dialog offers to go to
 * settings.
 */
package app.profile;

import android.widget.CompoundButton;

import util.DialogHelper;

import state.AppState;

import com.red.reddomiptv.R;

import types.ActionType;

public final class ParentalControlCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ProfileFormFragment fragment;

    public ParentalControlCheckedListener(ProfileFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Turning the switch off, or turning it on while AppState.parentalEnabled is set, passes
        // through unchanged.
        if (AppState.parentalEnabled || !isChecked) {
        } else {
            // Unchecking fires this listener again with isChecked false, which takes the empty
            // branch, so the call does not loop.
            fragment.parentalSwitch.setChecked(false);
            DialogHelper.showConfirmDialog(fragment.rootView.getContext(), fragment.getString(R.string.enable_parental_control), fragment.getString(R.string.enable_parental_control_message), fragment.fragment, ActionType.GoToSettings);
        }
    }
}
