/*
 * Appends the string resource and then the suffix to the caller's builder, and uses the result as
 * the view's content description. A reused builder therefore keeps its earlier text in front.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

/**
 * Sets a colour button's content description: the string plus its suffix, e.g. "Color 1".
 */
public final class ColorButtonDescription {
    public static void set(Context context, int stringRes, StringBuilder builder, String suffix, View view) {
        builder.append(context.getString(stringRes));
        builder.append(suffix);
        view.setContentDescription(builder);
    }
}
