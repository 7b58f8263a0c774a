/*
 * Keeps the settings popup placed when a view's size changes. Moves without a size change are
 * ignored. A showing popup is resized, then re-anchored so its right edge sits one margin inside
 * the control view's width and its bottom sits one margin above the anchor's bottom.
 */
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
        // Only sizes are compared, so a view that moves but keeps its width and height returns
        // early.
        boolean widthChanged = (right - left != oldRight - oldLeft);
        boolean heightChanged = (bottom - top != oldBottom - oldTop);
        if (!widthChanged && !heightChanged) {
            // The size of the layout has not changed.
            return;
        }
        // Update the popup window if visible.
        if (playerControlView.settingsWindow.isShowing()) {
            // The popup is resized first, so the offsets below use its new width and height.
            playerControlView.updateSettingsWindowSize();
            int anchorWidth = playerControlView.getWidth();
            int popupWidthView = playerControlView.settingsWindow.getWidth();
            // For example, width 1080, popup width 400 and settingsWindowMargin of 12 give an offset of 668.
            int horizontalOffset = anchorWidth - popupWidthView - playerControlView.settingsWindowMargin;
            int vertical = -playerControlView.settingsWindow.getHeight() - playerControlView.settingsWindowMargin;
            // -1 for width and height keeps the popup's current size while it moves.
            playerControlView.settingsWindow.update(view, horizontalOffset, vertical, -1, -1);
        }
    }
}
