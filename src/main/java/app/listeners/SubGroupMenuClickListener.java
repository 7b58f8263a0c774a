/*
 * Acts on a choice from the category popup by comparing its title with the prefixed strings the
 * long-click listener builds, always on activity.selectedGroup. Locking is applied at once and
 * sets the activity's locked flag. Unlocking asks for the password, and enabling parental control
 * asks for confirmation leading to GoToSettings.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import util.DialogHelper;

import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.red.reddomiptv.R;

import types.ActionType;

public final class SubGroupMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final SubGroupActivity activity;

    public SubGroupMenuClickListener(SubGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getTitle().toString().equals("+ " + activity.getString(R.string.parental_control))) {
            activity.setGroupLocked(activity.selectedGroup, true);
            activity.locked = true;
        } else if (menuItem.getTitle().toString().equals("- " + activity.getString(R.string.parental_control))) {
            // No group is stored before this dialog. The group to unlock is whatever
            // activity.selectedGroup holds, which a later tap or long press replaces.
            DialogHelper.showPasswordDialog(activity, activity.getString(R.string.parental_control),
                    activity.getString(R.string.password), true, activity, "", ActionType.CheckAccessPassRemoveParentalControl, 10);
        } else if (menuItem.getTitle().toString().equals(activity.getString(R.string.enable_parental_control))) {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.enable_parental_control),
                    activity.getString(R.string.enable_parental_control_message), activity, ActionType.GoToSettings);
        }
        // true is returned for every title, including those that match no branch.
        return true;
    }
}
