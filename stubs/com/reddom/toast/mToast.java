// Stand-in for the custom toast helper: shows nothing.
package com.reddom.toast;

import android.content.Context;

public final class mToast {
    public static void mShowCustomToast(Context context) {
    }
}
