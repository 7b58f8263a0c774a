/*
 * Click listener for kind 6 whose target is the player's controller LinearLayout. It toggles the
 * playlist found through ChannelPlayerFragment's static activity. A visible playlist is closed
 * through ChannelPlayerFragment.hidePlaylist. A hidden one is shown while the controller and
 * channel info are hidden, and the channel list gets focus with the static currentIndex selected.
 * The first opening creates the banner through AdManager and keeps it in the static adView, and
 * later openings restart its auto refresh.
 */
package ui.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.red.reddomiptv.R;

import app.helpers.AdManager;
import app.player.ChannelPlayerFragment;

/**
 * Kind 6: the playlist button hides a shown playlist, or shows it in place of the controller and
 * channel info with the current channel selected, and starts its banner.
 */
public final class PlaylistToggleListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PlaylistToggleListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6:
                LinearLayout playerController = (LinearLayout) target;
                // ChannelPlayerFragment.activity must be set, or these view lookups throw
                // NullPointerException.
                View playList = ChannelPlayerFragment.activity.findViewById(R.id.play_list);
                if (playList.getVisibility() == View.VISIBLE) {
                    ChannelPlayerFragment.hidePlaylist();
                } else {
                    playList.setVisibility(View.VISIBLE);
                    playerController.setVisibility(View.GONE);
                    ChannelPlayerFragment.activity.findViewById(R.id.channelInfo).setVisibility(View.GONE);
                    ListView listView = ChannelPlayerFragment.activity.findViewById(R.id.videoFragmentChannelList);
                    listView.requestFocus();
                    listView.setSelection(ChannelPlayerFragment.currentIndex);
                    // The banner is made once and refreshed again on later openings.
                    if (ChannelPlayerFragment.adView == null)
                        ChannelPlayerFragment.adView = AdManager.createBanner(ChannelPlayerFragment.activity,
                                ChannelPlayerFragment.activity.findViewById(R.id.playListBanner));
                    else
                        ChannelPlayerFragment.adView.startAutoRefresh();
                }
                break;
        }
    }
}
