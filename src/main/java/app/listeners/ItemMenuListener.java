/*
 * Reacts to a popup-menu choice by finding the episode whose toString text equals the menu item's
 * text. It wraps that episode in a one-channel list for ChannelPlayerFragment and opens
 * VideoPlayerActivity. The logo comes from the static ItemActivity.channelList at
 * ItemActivity.selectedIndex, so that index must be valid when the menu is used.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import util.DialogHelper;

import com.jalvodor.playmyiptv.view.ItemActivity;
import com.jalvodor.playmyiptv.view.VideoPlayerActivity;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import app.models.Channel;
import app.models.Episode;
import app.player.ChannelPlayerFragment;

import java.util.ArrayList;

public final class ItemMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final ItemActivity activity;
    /**
     * A raw list that is read as Episode objects, so any element of another type throws
     * ClassCastException during the loop.
     */
    public final ArrayList items;

    public ItemMenuListener(ItemActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final boolean onMenuItemClick (MenuItem menuItem) {
        ArrayList<Episode> items = this.items;
        for (Episode episode : items) {
            // Matching is by text, so only the first episode with the same text is played because
            // of the break below. If none matches, nothing happens.
            if (episode.toString().equals(menuItem.toString())) {
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                Channel channel = new Channel();
                // id is fixed at 1, and streamFile holds the episode file, for example "42.mkv".
                channel.id = 1L;
                channel.name = episode.toString();
                channel.url = episode.url;
                channel.streamFile = episode.file;
                channel.logoUrl = ItemActivity.channelList.get(ItemActivity.selectedIndex).logoUrl;
                // A new list replaces any earlier one, so the player receives exactly one channel.
                ChannelPlayerFragment.channels = new ArrayList<>();
                ChannelPlayerFragment.channels.add(channel);
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                safeStartActivity(activity, intent);
                break;
            }
        }
        // Always returns false, even after a match, so the click is reported as not consumed.
        return false;
    }

    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
