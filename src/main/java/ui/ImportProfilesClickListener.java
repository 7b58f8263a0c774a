/*
 * Click listener for kind 5 that treats its target as a SettingsActivity. When the permission is
 * present, it opens DialogHelper's file chooser with the profile MIME types, no suggested name and
 * the activity's importLauncher, tagged ImportProfile. Without the permission it only requests the
 * permission, and other kinds do nothing. Its chooser flags differ from the export listener's only
 * in the first boolean.
 */
package ui;

import android.view.View;

import com.jalvodor.playmyiptv.view.SettingsActivity;

import types.ActionType;
import util.DialogHelper;

/**
 * Kind 5: opens the open dialog for a profiles file, or asks for the storage permission (code 44,
 * which opens the same dialog once granted).
 */
public final class ImportProfilesClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ImportProfilesClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5:
                SettingsActivity activity = (SettingsActivity) target;
                if (DialogHelper.hasPermission(activity)) {
                    DialogHelper.showFileChooser(activity, false, false, DialogHelper.profileFileMimeTypes,
                            null, activity.importLauncher, ActionType.ImportProfile, activity);
                } else {
                    DialogHelper.requestPermission(activity, 44);
                }
                break;
        }
    }
}
