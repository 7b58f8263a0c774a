/*
 * Reapplies DialogHelper.initActivity to whichever activity target holds, choosing the cast by
 * kind.
 */
package util;

import com.jalvodor.playmyiptv.view.ProfileActivity;
import com.jalvodor.playmyiptv.view.SettingsActivity;

/**
 * Posted 500 ms after ProfileActivity or SettingsActivity gains focus: repeats the screen set-up.
 */
public final class ProfileSettingsSetupTask implements Runnable {
    public final Object target;
    public final int kind;

    public ProfileSettingsSetupTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 10 needs a ProfileActivity and kind 11 a SettingsActivity, otherwise the cast
        // throws. Any other kind does nothing.
        switch (kind) {
            case 10:
                DialogHelper.initActivity((ProfileActivity) target);
                break;
            case 11:
                DialogHelper.initActivity((SettingsActivity) target);
                break;
        }
    }
}
