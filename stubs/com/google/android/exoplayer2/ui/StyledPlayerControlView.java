// Stand-in for ExoPlayer UI's StyledPlayerControlView, with the members the app's holders reach: its settings popup and option lists.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.android.exoplayer2.Player;

public class StyledPlayerControlView extends FrameLayout {
    public Player m0;
    // The settings list: j holds each setting's current value (0 speed, 1 audio track).
    public final d_2 g = new d_2(this, new String[2], -1);
    public final PopupWindow l;
    // Margin of the popup from the view's edges.
    public int m;

    public StyledPlayerControlView(Context context) {
        super(context);
        l = new PopupWindow(context);
    }

    // Shows the settings popup at the bottom end of the view.
    public static void a(StyledPlayerControlView view) {
        view.q();
        view.l.showAsDropDown(view, view.getWidth() - view.l.getWidth() - view.m, -view.l.getHeight() - view.m);
    }

    // Takes the chosen speed as the speed setting's value.
    public static void b(StyledPlayerControlView view, String speed) {
        view.g.j[0] = speed;
    }

    // Keeps the popup inside the view.
    public void q() {
        l.setWidth(Math.min(l.getWidth(), getWidth() - 2 * m));
        l.setHeight(Math.min(l.getHeight(), getHeight() - 2 * m));
    }

    // The "automatic" entry of the audio track list.
    public static final class a_2 {
        public final StyledPlayerControlView this$0$;

        public a_2(StyledPlayerControlView view) {
            this$0$ = view;
        }
    }

    // An option list: its texts and the index of the chosen one.
    public static final class d_2 {
        public final StyledPlayerControlView this$0;
        public final String[] j;
        public int k;

        public d_2(StyledPlayerControlView view, String[] texts, int selected) {
            this$0 = view;
            j = texts;
            k = selected;
        }
    }
}
