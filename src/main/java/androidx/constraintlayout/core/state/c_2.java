package androidx.constraintlayout.core.state;

import androidx.core.splashscreen.SplashScreen;

/**
 * Kind 16: keeps the splash screen while ProfileActivity starts (MainActivity finishes right
 * after).
 */
public final class c_2 implements SplashScreen.KeepOnScreenCondition {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        return true;
    }
}
