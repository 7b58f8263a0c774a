/*
 * Splash condition whose check returns true on every call, so this condition never releases the
 * splash screen by itself.
 */
package ui;

import androidx.core.splashscreen.SplashScreen;

/**
 * Kinds 16 and 18: keeps the splash screen while ProfileActivity starts (MainActivity finishes
 * right after).
 */
public final class KeepSplashCondition implements SplashScreen.KeepOnScreenCondition {
    public final int kind;

    public KeepSplashCondition(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        return true;
    }
}
