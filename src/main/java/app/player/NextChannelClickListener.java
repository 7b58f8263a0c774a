/*
 * Hides the player controls, then moves to the next channel through the player screen's static
 * state.
 */
package app.player;

import android.view.View;

/**
 * This steps to the next channel after showControls(false).
 */
public final class NextChannelClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ChannelPlayerFragment.showControls(false);
        ChannelPlayerFragment.nextChannel();
    }
}
