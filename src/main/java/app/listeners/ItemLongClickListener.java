/*
 * Opens a popup menu when a row of ItemActivity's list is long-pressed. The row is matched to
 * ItemActivity.channelList by its toString text, the same way taps are. Menu titles are built from
 * string resources with a "+ " or "- " prefix. ItemMenuClickListener compares a chosen title
 * against those same strings, so the two must be built alike. That listener gets the channelList
 * index, not the row position.
 */
package app.listeners;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import state.AppState;

import com.jalvodor.playmyiptv.view.ItemActivity;
import com.red.reddomiptv.R;

import app.models.Channel;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final ItemActivity activity;
    public final ListView listView;

    public ItemLongClickListener(ItemActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapter, View v, int position, long id) {
        String name = listView.getItemAtPosition(position).toString();
        for (int index = 0; index < ItemActivity.channelList.size(); index++) {
            if (ItemActivity.channelList.get(index).toString().equals(name)) {
                Channel channel = ItemActivity.channelList.get(index);
                ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.Theme_PlayMyIPTV_PopupWindow);
                PopupMenu popup = new PopupMenu(wrapper, v);
                // "- " is used when the channel is already a favorite, so the entry removes it; "+
                // " adds it.
                popup.getMenu().add((channel.favorite ? "- " : "+ ") + activity.getString(R.string.favorites));
                boolean parentalEnabled = AppState.parentalEnabled;
                // The lock entry appears only when parental control is on globally but off for the
                // profile, and AppState.groupLocked is off. When control is off globally, an
                // entry to enable it appears instead.
                if (parentalEnabled && !AppState.profile.IsEnabledParentalControl) {
                    String parentalTitle = (channel.locked ? "- " : "+ ") + activity.getString(R.string.parental_control);
                    if (!AppState.groupLocked) {
                        popup.getMenu().add(parentalTitle);
                    }
                } else if (!parentalEnabled) {
                    // No parental entry is added when control is on both globally and for the
                    // profile.
                    popup.getMenu().add(activity.getString(R.string.enable_parental_control));
                }
                // Items from R.menu.menu_popup are added to the same menu as the titles added in
                // code.
                popup.inflate(R.menu.menu_popup);
                popup.setOnMenuItemClickListener(new ItemMenuClickListener(activity, index, channel));
                popup.show();
                // One popup, for the first channel with this name.
                break;
            }
        }
        // true is returned even when no channel matched, so the long press always counts as
        // consumed.
        return true;
    }
}
