/*
 * Resolves a theme colour attribute through MaterialColors, using the theme that applies to the
 * given view.
 */
package theme;

import android.view.View;

import com.google.android.material.color.MaterialColors;

public final class ThemeColors {

    // The colour the theme of view gives to attrRes
    public static int resolveColor(int attrRes, View view) {
        return MaterialColors.getColor(view, attrRes);
    }
}
