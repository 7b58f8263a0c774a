/*
 * The pause path swaps the visible button, so only one of play and pause shows at a time.
 */
package app.player;

import android.view.View;

/**
 * Kind 1 pauses playback and swaps pause for play; kind 0 (picture tap) cycles the controls and
 * playlist like ControlsToggleListener.
 */
public final class PauseOrToggleListener implements View.OnClickListener {
    public final int kind;

    public PauseOrToggleListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                ChannelPlayerFragment.showControls(false);
                ChannelPlayerFragment.playerFragment.pause();
                ChannelPlayerFragment.pauseButton.setVisibility(View.GONE);
                ChannelPlayerFragment.playButton.setVisibility(View.VISIBLE);
                // Focus moves to play, so the same key press that paused can resume.
                ChannelPlayerFragment.playButton.requestFocus();
                break;
            default:
                // A new ControlsToggleListener of kind 1 is built on every tap, so this listener
                // keeps no state between taps.
                new ControlsToggleListener(1).onClick(view);
                break;
        }
    }
}
