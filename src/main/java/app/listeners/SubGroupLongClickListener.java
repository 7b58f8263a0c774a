package app.listeners;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import state.AppState;

import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.red.reddomiptv.R;

/**
 * On a long press, offers locking, unlocking or enabling parental control for the group.
 */
public final class SubGroupLongClickListener implements AdapterView.OnItemLongClickListener {

    public final SubGroupActivity activity;

    public SubGroupLongClickListener(SubGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapter, View v, int position, long id) {
        SubGroupActivity am = this.activity;

        // SubGroupMenuClickListener reads selectedGroup from the activity, so it is set before the
        // menu opens.
        am.selectedGroup = am.adapter.categories.get(position);
        am.selectedIndex = position;

        ContextThemeWrapper wrapper = new ContextThemeWrapper(am, R.style.Theme_PlayMyIPTV_PopupWindow);
        PopupMenu popup = new PopupMenu(wrapper, v);

        boolean parentalEnabled = AppState.parentalEnabled;
        // Same rule as for channels: the lock entry needs control on globally and off for the
        // profile. When control is on for the profile, no parental entry appears.
        if (parentalEnabled && !AppState.profile.IsEnabledParentalControl) {
            popup.getMenu().add((am.selectedGroup.locked ? "- " : "+ ") +
                    am.getString(R.string.parental_control));
        } else if (!parentalEnabled) {
            popup.getMenu().add(am.getString(R.string.enable_parental_control));
        }

        popup.inflate(R.menu.menu_popup);
        popup.setOnMenuItemClickListener(new SubGroupMenuClickListener(am));
        popup.show();
        // Always consumes the long press.
        return true;
    }
}
