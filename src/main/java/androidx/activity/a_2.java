package androidx.activity;

import com.jalvodor.playmyiptv.view.FastPlayActivity;
import com.jalvodor.playmyiptv.view.InfoActivity;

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
            case 7:
                DialogHelper.initActivity((FastPlayActivity) target);
                break;
            case 8:
                DialogHelper.initActivity((InfoActivity) target);
                break;
        }
    }
}
