/*
 * Calls DialogHelper.initActivity on target when kind is 8, which requires target to be an
 * ItemActivity for the cast. Any other kind does nothing.
 */
package util;

import com.jalvodor.playmyiptv.view.ItemActivity;

/**
 * Posted 500 ms after a screen gains focus: repeats the screen set-up.
 */
public final class ItemSetupTask implements Runnable {
    public final Object target;
    public final int kind;

    public ItemSetupTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8:
                DialogHelper.initActivity((ItemActivity) target);
                break;
        }
    }
}
