/*
 * Opens a context menu when a channel row is long-pressed. The row's text is matched against the
 * shared static ChannelPlayerFragment.channels list. The matching channel's index and object go to
 * a PopupItemClickListener, which acts on the item titles built here. The titles carry a "+ " or
 * "- " prefix taken from the channel's favorite and locked flags. Which parental entries appear
 * depends on AppState flags read at the moment of the press.
 */
package app.player;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import state.AppState;

import com.red.reddomiptv.R;

import app.models.Channel;

public final class ChannelLongPressListener implements AdapterView.OnItemLongClickListener {
    /**
     * The fragment that supplies the localized strings and receives the chosen menu action.
     */
    public final ChannelPlayerFragment screen;
    /**
     * Used only to read the pressed row's item, which is then located in channels by its text.
     */
    public final ListView channelList;
    public ChannelLongPressListener(ChannelPlayerFragment screen, ListView channelList) {
        this.screen = screen;
        this.channelList = channelList;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Channels are matched by toString() equality, and the loop stops at the first match, so
        // one popup opens even when several channels are equal.
        String selectedItem = channelList.getItemAtPosition(position).toString();
        // The index handed on is the channel's place in channels, not the row position, so the
        // later favorite and lock calls address that list.
        for (int i = 0; i < ChannelPlayerFragment.channels.size(); i++) {
            if (ChannelPlayerFragment.channels.get(i).toString().equals(selectedItem)) {
                Channel item = ChannelPlayerFragment.channels.get(i);
                ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.Theme_PlayMyIPTV_PopupWindow);
                PopupMenu popup = new PopupMenu(wrapper, view);
                popup.getMenu().add((item.favorite ? "- " : "+ ") + screen.getString(R.string.favorites));
                // With parental control on and the profile's IsEnabledParentalControl false, a
                // lock toggle is offered unless AppState.groupLocked is set. With parental control
                // off, an entry to enable it is offered. With both flags true, no parental entry
                // appears.
                if (AppState.parentalEnabled && !AppState.profile.IsEnabledParentalControl) {
                    String lockTitle = (item.locked ? "- " : "+ ") + screen.getString(R.string.parental_control);
                    if (!AppState.groupLocked)
                        popup.getMenu().add(lockTitle);
                } else if (!AppState.parentalEnabled) {
                    popup.getMenu().add(screen.getString(R.string.enable_parental_control));
                }
                // Items from R.menu.menu_popup are added after the text items;
                // PopupItemClickListener acts only on titles equal to those built above.
                popup.inflate(R.menu.menu_popup);
                popup.setOnMenuItemClickListener(new PopupItemClickListener(screen, i, item));
                popup.show();
                break;
            }
        }
        // The event is consumed even when no channel matched, so no ordinary item click follows
        // the long press.
        return true;
    }
}
