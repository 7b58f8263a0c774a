package app.player;

import android.view.View;

/**
 * stepForward() is the forward step; in VlcPlayerFragment it advances 1.5%.
 */
public final class SeekForwardClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ChannelPlayerFragment.showControls(false);
        ChannelPlayerFragment.playerFragment.stepForward();
    }
}
