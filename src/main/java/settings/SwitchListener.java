package settings;

import android.widget.CompoundButton;

import com.jalvodor.playmyiptv.view.SettingsActivity;

import app.models.LoginData;

/**
 * Kind 1: stores the "load last channel" switch.
 */
public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public SwitchListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 1:
                LoginData loginData = new LoginData();
                loginData.loadLastChannel = isChecked;
                loginData.loadLastChannelChanged = true;
                ((SettingsActivity) target).saveSettings(loginData);
                break;
        }
    }
}
