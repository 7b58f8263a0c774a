package app.player;

import android.view.View;

/**
 * stop() is the backward step; in VlcPlayerFragment it rewinds 1.5%.
 */
public final class SeekBackwardClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ChannelPlayerFragment.toggleControls(false);
        ChannelPlayerFragment.playerFragment.stop();
    }
}
