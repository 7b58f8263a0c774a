package ui.player;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class PlayerLayoutChangeListener implements View.OnLayoutChangeListener {
    public final StyledPlayerControlView playerControlView;

    public PlayerLayoutChangeListener(StyledPlayerControlView playerControlView) {
        this.playerControlView = playerControlView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        StyledPlayerControlView playerControl = this.playerControlView;
        boolean widthChanged = (right - left != oldRight - oldLeft);
        boolean heightChanged = (bottom - top != oldBottom - oldTop);
        // Only size changes matter, so a pure move leaves the popup alone.
        if (!widthChanged && !heightChanged) {
            // The size of the layout has not changed.
            float[] values = StyledPlayerControlView.C0;
            return;
        }
        // Update the popup window if visible.
        if (playerControl.l.isShowing()) {
            playerControl.q();
            int anchorView = playerControl.getWidth();
            int popupWidthView = playerControl.l.getWidth();
            // For example, width 1080, popup width 400 and m of 12 give an offset of 668.
            int horizontalOffset = anchorView - popupWidthView - playerControl.m;
            int vertical = -playerControl.l.getHeight() - playerControl.m;
            // Passing -1 for width and height keeps the popup's current size.
            playerControl.l.update(view, horizontalOffset, vertical, -1, -1);
        }
    }
}
