package androidx.core.app;

import com.jalvodor.playmyiptv.view.ProfileActivity;
import com.jalvodor.playmyiptv.view.SettingsActivity;

import util.DialogHelper;

/**
 * Posted 500 ms after a screen gains focus: repeats the screen set-up.
 */
public final class a_2 implements Runnable {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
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
