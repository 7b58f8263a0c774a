/*
 * Acts on a choice from the item popup by comparing the chosen title with the same prefixed
 * strings the long-click listener builds. Favorites are added or removed by channelList index.
 * Locking is applied at once. Unlocking stores the channel on the activity and asks for the
 * password, and enabling parental control asks for confirmation. The activity is passed as the
 * dialogs' handler, so the follow-up to each dialog runs there.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import util.DialogHelper;

import com.jalvodor.playmyiptv.view.ItemActivity;
import com.red.reddomiptv.R;

import app.models.Channel;

import types.ActionType;

public final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ItemActivity activity;
    /**
     * An index into ItemActivity.channelList, not the row position in the shown list.
     */
    public final int position;
    public final Channel item;

    public ItemMenuClickListener(ItemActivity activity, int position, Channel item) {
        this.activity = activity;
        this.position = position;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getTitle().toString().equals("- " + activity.getString(R.string.favorites))) {
            activity.removeFromFavorites(position);
        } else if (menuItem.getTitle().toString().equals("+ " + activity.getString(R.string.favorites))) {
            activity.addToFavorites(position);
        } else if (menuItem.getTitle().toString().equals("+ " + activity.getString(R.string.parental_control))) {
            // Locking needs no password. locked is the flag the row takes once saved.
            activity.setItemLocked(item, position, true);
            activity.locked = true;
        } else if (menuItem.getTitle().toString().equals("- " + activity.getString(R.string.parental_control))) {
            // The index and channel are stored before the dialog because the unlock is not done
            // here. The activity handles the password result under
            // CheckAccessPassRemoveParentalControl.
            activity.pendingSelection = position;
            activity.pendingItem = item;
            DialogHelper.showPasswordDialog(activity, activity.getString(R.string.parental_control),
                    activity.getString(R.string.password), true, activity, "",
                    ActionType.CheckAccessPassRemoveParentalControl, 10);
        } else if (menuItem.getTitle().toString().equals(activity.getString(R.string.enable_parental_control))) {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.enable_parental_control),
                    activity.getString(R.string.enable_parental_control_message), activity, ActionType.GoToSettings);
        }
        // true is returned for every title. Titles matching none of these strings, such as those
        // from menu_popup, do nothing here.
        return true;
    }
}
