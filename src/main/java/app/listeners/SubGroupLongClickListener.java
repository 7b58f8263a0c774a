/*
 * Opens a popup menu for a long-pressed category row in SubGroupActivity. It stores the group and
 * its position on the activity first, because SubGroupMenuClickListener reads
 * activity.selectedGroup rather than taking the group itself. The menu offers a lock or unlock
 * entry, or an entry to enable parental control.
 */
package app.listeners;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import state.AppState;

import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.red.reddomiptv.R;

public final class SubGroupLongClickListener implements AdapterView.OnItemLongClickListener {

    public final SubGroupActivity activity;

    public SubGroupLongClickListener(SubGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapter, View v, int position, long id) {

        activity.selectedGroup = activity.adapter.categories.get(position);
        activity.selectedIndex = position;

        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.Theme_PlayMyIPTV_PopupWindow);
        PopupMenu popup = new PopupMenu(wrapper, v);

        boolean parentalEnabled = AppState.parentalEnabled;
        // Unlike the item popup, the lock entry here does not depend on AppState.groupLocked. No
        // entry is added when control is on both globally and for the profile.
        if (parentalEnabled && !AppState.profile.IsEnabledParentalControl) {
            popup.getMenu().add((activity.selectedGroup.locked ? "- " : "+ ") +
                    activity.getString(R.string.parental_control));
        } else if (!parentalEnabled) {
            popup.getMenu().add(activity.getString(R.string.enable_parental_control));
        }

        popup.inflate(R.menu.menu_popup);
        popup.setOnMenuItemClickListener(new SubGroupMenuClickListener(activity));
        popup.show();
        // Returning true marks the long press as consumed.
        return true;
    }
}
