/*
 * Connects the player's playlist ListView to the static state of ChannelPlayerFragment. The tapped
 * row's text is looked up in the fragment's channel list, and the matching index becomes current
 * before the player reloads.
 */
package app.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.ChannelListAdapter;

/**
 * Plays the tapped playlist row: the first channel whose toString() equals the row.
 */
public final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    public final ChannelPlayerFragment screen;
    public final ListView channelList;

    public ChannelItemClickListener(ChannelPlayerFragment screen, ListView channelList) {
        this.screen = screen;
        this.channelList = channelList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Matching by text means two channels with the same name always resolve to the first of
        // them.
        String selectedItem = channelList.getItemAtPosition(position).toString();
        // With no match, nothing changes and the playlist stays open.
        for (int i = 0; i < ChannelPlayerFragment.channels.size(); i++) {
            if (ChannelPlayerFragment.channels.get(i).toString().equals(selectedItem)) {
                // The position is reported for the item being left before the index moves.
                ChannelPlayerFragment.resumePromptShown = false;
                ChannelPlayerFragment.reportPlayback();
                ChannelPlayerFragment.currentIndex = i;
                // Sets the shared highlight, so every ChannelListAdapter marks this row on its
                // next redraw.
                ChannelListAdapter.selectedName = selectedItem;
                ChannelPlayerFragment.hidePlaylist();
                // A tap passes true; the VLC retry after an error or end passes false.
                ChannelPlayerFragment.updatePlayer(true);
                break;
            }
        }
    }
}
