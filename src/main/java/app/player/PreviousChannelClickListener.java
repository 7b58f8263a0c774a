/*
 * Hides the player controls, then moves to the previous channel through the player screen's static
 * state.
 */
package app.player;

import android.view.View;

/**
 * This steps to the previous channel after showControls(false).
 */
public final class PreviousChannelClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ChannelPlayerFragment.showControls(false);
        ChannelPlayerFragment.previousChannel();
    }
}
