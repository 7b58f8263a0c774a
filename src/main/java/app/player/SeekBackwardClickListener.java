package app.player;

import android.view.View;

/**
 * stepBackward() is the backward step; in VlcPlayerFragment it rewinds 1.5%.
 */
public final class SeekBackwardClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ChannelPlayerFragment.showControls(false);
        ChannelPlayerFragment.playerFragment.stepBackward();
    }
}
