/*
 * Formats colors and class names for CSS: as rgba() text with alpha scaled to 0..1, and as a
 * selector matching a class and its descendants.
 */
package ui.player;

import com.google.android.exoplayer2.util.Util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public final class ColorCss {
    public static String toRgbaString(@ColorInt int color) {
        String formatStr = "rgba(%d,%d,%d,%.3f)";
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Alpha 128 gives 128 / 255 = 0.502 after formatting to three decimals.
        double a = Color.alpha(color) / 255.0;
        return Util.formatInvariant(formatStr, r, g, b, a);
    }

    public static String toCssSelector(String className) {
        // For example, "a" gives ".a,.a *".
        return "." + className + ",." + className + " *";
    }
}
