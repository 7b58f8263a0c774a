package com.applovin.exoplayer2.f;

import com.jalvodor.playmyiptv.view.ItemActivity;

import util.DialogHelper;

/**
 * Posted 500 ms after a screen gains focus: repeats the screen set-up.
 */
public final class o_2 implements Runnable {
    public final Object target;
    public final int kind;

    public o_2(Object target, int kind) {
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
