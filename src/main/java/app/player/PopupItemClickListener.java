/*
 * Carries out the entry chosen in a channel's long-press popup. Each title is compared with
 * strings rebuilt from the same resources and "+ "/"- " prefixes that ChannelLongPressListener
 * used, so the two classes must change together. A title matching none of them does nothing. The
 * position is the channel's index in ChannelPlayerFragment.channels.
 */
package app.player;

import android.view.MenuItem;
import android.widget.PopupMenu;

import util.DialogHelper;

import com.red.reddomiptv.R;

import app.models.Channel;
import types.ActionType;

public final class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ChannelPlayerFragment screen;
    public final int position;
    public final Channel channel;
    public PopupItemClickListener(ChannelPlayerFragment screen, int position, Channel channel) {
        this.screen = screen;
        this.position = position;
        this.channel = channel;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getTitle().toString().equals("- " + screen.getString(R.string.favorites))) {
            screen.removeFavorite(position);
        } else if (item.getTitle().toString().equals("+ " + screen.getString(R.string.favorites))) {
            screen.addFavorite(position);
        } else if (item.getTitle().toString().equals("+ " + screen.getString(R.string.parental_control))) {
            screen.updateParentalLock(channel, position, true);
            // parentalLocked is set only after the lock has been applied; removing a lock takes
            // the password route below instead.
            screen.parentalLocked = true;
        } else if (item.getTitle().toString().equals("- " + screen.getString(R.string.parental_control))) {
            // Removing a lock needs the access password. The dialog is passed only its listener
            // and ActionType.CheckAccessPassRemoveParentalControl, not the channel. So the index
            // and channel are stored on the fragment before the dialog opens.
            screen.lockedChannelIndex = position;
            screen.lockedChannel = channel;
            DialogHelper.showPasswordDialog(ChannelPlayerFragment.activity, screen.getString(R.string.parental_control), screen.getString(R.string.password), true, ChannelPlayerFragment.passwordListener, "", ActionType.CheckAccessPassRemoveParentalControl, 10);
        } else if (item.getTitle().toString().equals(screen.getString(R.string.enable_parental_control))) {
            // Parental control is not switched on here; the confirmation dialog leads to the
            // ActionType.GoToSettings action.
            DialogHelper.showConfirmDialog(ChannelPlayerFragment.activity, screen.getString(R.string.enable_parental_control), screen.getString(R.string.enable_parental_control_message), ChannelPlayerFragment.seekListener, ActionType.GoToSettings);
        }
        // Every click is reported as handled, whether or not a title matched.
        return true;
    }
}
