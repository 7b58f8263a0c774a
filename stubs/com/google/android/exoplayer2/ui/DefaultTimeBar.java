// Stand-in for ExoPlayer UI's DefaultTimeBar, with the members the app's animation holder reaches.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * This time bar draws nothing, unlike ExoPlayer's, which paints the bar and scrubber.
 */
public class DefaultTimeBar extends View {
    // Scale of the scrubber, and the area holding the bar.
    public float scrubberScale = 1f;
    public final Rect seekBounds = new Rect();

    public DefaultTimeBar(Context context) {
        super(context);
    }
}
