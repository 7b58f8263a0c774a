package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import util.DialogHelper;

import com.jalvodor.playmyiptv.view.ItemActivity;
import com.red.reddomiptv.R;

import app.models.Channel;

import types.ActionType;

/**
 * Applies a choice from the channel long-press menu by comparing the item title with the strings
 * built in ItemLongClickListener.
 */
public final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ItemActivity activity;
    /**
     * An index into ItemActivity.channels, not the row position in the shown list.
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
        ItemActivity am = this.activity;
        if (menuItem.getTitle().toString().equals("- " + am.getString(R.string.favorites))) {
            am.removeFromFavorites(position);
        } else if (menuItem.getTitle().toString().equals("+ " + am.getString(R.string.favorites))) {
            am.addToFavorites(position);
        } else if (menuItem.getTitle().toString().equals("+ " + am.getString(R.string.parental_control))) {
            // Locking needs no password. hasChanges marks the activity's data as modified.
            am.setItemLocked(item, position, true);
            am.locked = true;
        } else if (menuItem.getTitle().toString().equals("- " + am.getString(R.string.parental_control))) {
            // Unlocking asks for the password first. The index and channel are kept on the
            // activity for the dialog's result.
            am.pendingSelection = position;
            am.pendingItem = item;
            DialogHelper.showPasswordDialog(am, am.getString(R.string.parental_control),
                    am.getString(R.string.password), true, am, "",
                    ActionType.CheckAccessPassRemoveParentalControl, 10);
        } else if (menuItem.getTitle().toString().equals(am.getString(R.string.enable_parental_control))) {
            DialogHelper.showConfirmDialog(am, am.getString(R.string.enable_parental_control),
                    am.getString(R.string.enable_parental_control_message), am, ActionType.GoToSettings);
        }
        // Every title counts as handled, including titles that match no branch.
        return true;
    }
}
