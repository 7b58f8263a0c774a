/*
 * Handles clicks on the player controls in one of two modes fixed at construction. Mode 0 resumes
 * playback and swaps the play button for the pause button. Any other mode steps the overlay
 * between channel info, controls and playlist.
 */
package app.player;

import android.view.View;

import com.red.reddomiptv.R;

public final class ControlsToggleListener implements View.OnClickListener {
    public final int mode;
    public ControlsToggleListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ChannelPlayerFragment.showControls(false);
                ChannelPlayerFragment.playerFragment.play();
                ChannelPlayerFragment.playButton.setVisibility(View.GONE);
                ChannelPlayerFragment.pauseButton.setVisibility(View.VISIBLE);
                // Focus moves to the pause button that replaced the hidden play button, so key
                // navigation stays on a visible control.
                ChannelPlayerFragment.pauseButton.requestFocus();
                break;
            default:
                // When channel info shows and the playlist is hidden, the controls are hidden.
                // When only the playlist is hidden, the controls are shown. When the playlist is
                // visible, it is closed first.
                if (ChannelPlayerFragment.activity.findViewById(R.id.channelInfo).getVisibility() == View.VISIBLE
                        && ChannelPlayerFragment.activity.findViewById(R.id.play_list).getVisibility() == View.GONE) {
                    ChannelPlayerFragment.hideControls();
                } else if (ChannelPlayerFragment.activity.findViewById(R.id.play_list).getVisibility() == View.GONE) {
                    ChannelPlayerFragment.showControls(true);
                } else {
                    ChannelPlayerFragment.hidePlaylist();
                }
                break;
        }
    }
}
