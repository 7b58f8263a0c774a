/*
 * Click listener for kind 3 that treats its target as a SettingsActivity. When DialogHelper
 * reports the permission, it opens DialogHelper's file chooser with the profile MIME types, a
 * suggested file name and the activity's exportLauncher, tagged ExportProfile. Without the
 * permission it only requests the permission, and any other kind does nothing.
 */
package ui;

import android.view.View;

import com.jalvodor.playmyiptv.view.SettingsActivity;

import types.ActionType;
import util.DialogHelper;

/**
 * Kind 3: opens the save dialog for the profiles export, or asks for the storage permission
 * (code 22, which opens the same dialog once granted).
 */
public final class ExportProfilesClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ExportProfilesClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                SettingsActivity activity = (SettingsActivity) target;
                if (DialogHelper.hasPermission(activity)) {
                    DialogHelper.showFileChooser(activity, true, false, DialogHelper.profileFileMimeTypes,
                            "Play_My_IPTV_Profiles.json", activity.exportLauncher, ActionType.ExportProfile, activity);
                } else {
                    DialogHelper.requestPermission(activity, 22);
                }
                break;
        }
    }
}
