/*
 * Reacts to the parental control switch in SettingsActivity. Turning it on opens a new-password
 * dialog handled by the activity under ActionType.Password. Turning it off saves settings with
 * control disabled and an empty password, marks both as changed, and clears the matching AppState
 * values.
 */
package app.listeners;

import android.widget.CompoundButton;

import util.DialogHelper;

import state.AppState;

import com.jalvodor.playmyiptv.view.SettingsActivity;
import com.red.reddomiptv.R;

import app.models.SettingsData;

import types.ActionType;

public final class ParentalControlSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity settingsActivity;

    public ParentalControlSwitchListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Nothing in AppState changes on this path; it stays as it was until the password dialog
        // is handled.
        if (isChecked) {
            DialogHelper.showPasswordDialog(settingsActivity,
                    settingsActivity.getString(R.string.parental_control),
                    settingsActivity.getString(R.string.new_password),
                    true,
                    settingsActivity,
                    "",
                    ActionType.Password,
                    10);
        } else {
            // disable parental control
            SettingsData loginData = new SettingsData();
            loginData.isEnabledParentalControl = false;
            loginData.parentalControlPassword = "";
            loginData.isEnabledParentalControlChanged = true;
            loginData.parentalControlPasswordChanged = true;
            settingsActivity.saveSettings(loginData);
            // The AppState copies are cleared after saving. The list and category long-press menus
            // read AppState.parentalEnabled to decide whether to offer the enable entry.
            AppState.parentalEnabled = false;
            AppState.parentalPassword = "";
        }
    }
}
