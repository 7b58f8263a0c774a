/*
 * Checked-change listener that, for kind 1, builds a fresh SettingsData holding only the new
 * switch state and its changed flag. It passes that object to SettingsActivity.saveSettings; any
 * other kind does nothing.
 */
package settings;

import android.widget.CompoundButton;

import com.jalvodor.playmyiptv.view.SettingsActivity;

import app.models.SettingsData;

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
                SettingsData settings = new SettingsData();
                settings.loadLastChannel = isChecked;
                // The changed flag marks loadLastChannel as the field being set in this otherwise
                // default SettingsData.
                settings.loadLastChannelChanged = true;
                ((SettingsActivity) target).saveSettings(settings);
                break;
        }
    }
}
