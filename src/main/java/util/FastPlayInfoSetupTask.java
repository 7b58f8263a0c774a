/*
 * Reapplies DialogHelper.initActivity to whichever activity target holds, choosing the cast by
 * kind.
 */
package util;

import com.jalvodor.playmyiptv.view.FastPlayActivity;
import com.jalvodor.playmyiptv.view.InfoActivity;

/**
 * Posted 500 ms after FastPlayActivity or InfoActivity gains focus: repeats the screen set-up.
 */
public final class FastPlayInfoSetupTask implements Runnable {
    public final Object target;
    public final int kind;

    public FastPlayInfoSetupTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 7 needs a FastPlayActivity and kind 8 an InfoActivity, otherwise the cast throws
        // ClassCastException. Any other kind does nothing.
        switch (kind) {
            case 7:
                DialogHelper.initActivity((FastPlayActivity) target);
                break;
            case 8:
                DialogHelper.initActivity((InfoActivity) target);
                break;
        }
    }
}
