package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import util.DialogHelper;

import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.red.reddomiptv.R;

import types.ActionType;

/**
 * Applies the group menu choice. Titles must match those built in SubGroupLongClickListener.
 */
public final class SubGroupMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final SubGroupActivity activity;

    public SubGroupMenuClickListener(SubGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SubGroupActivity am = this.activity;
        if (menuItem.getTitle().toString().equals("+ " + am.getString(R.string.parental_control))) {
            // Locking needs no password and acts on selectedGroup, which the long press set.
            am.setGroupLocked(am.selectedGroup, true);
            am.locked = true;
        } else if (menuItem.getTitle().toString().equals("- " + am.getString(R.string.parental_control))) {
            // Unlocking goes through the password dialog; the target group is still held in
            // selectedGroup.
            ActionType at = ActionType.CheckAccessPassRemoveParentalControl;
            DialogHelper.showPasswordDialog(am, am.getString(R.string.parental_control),
                    am.getString(R.string.password), true, am, "", at, 10);
        } else if (menuItem.getTitle().toString().equals(am.getString(R.string.enable_parental_control))) {
            ActionType action = ActionType.GoToSettings;
            DialogHelper.showConfirmDialog(am, am.getString(R.string.enable_parental_control),
                    am.getString(R.string.enable_parental_control_message), am, action);
        }
        // Titles that match no branch are consumed too.
        return true;
    }
}
