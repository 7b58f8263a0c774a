/*
 * Handles the fast-play and exit buttons. Code 0 forwards FastPlay to the owner's listener; any
 * other code opens a confirmation dialog whose answer comes back to the owning fragment as an Exit
 * action.
 */
package app.profile;

import android.view.View;

import util.DialogHelper;

import com.red.reddomiptv.R;

import types.ActionType;

public final class NavigationBarFastPlayListener implements View.OnClickListener {
    public final int actionType;
    public final NavigationBarFragment owner;

    public NavigationBarFastPlayListener(NavigationBarFragment owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                owner.actionListener.onAction(ActionType.FastPlay);
                return;
            default:
                // The fragment itself is the dialog's listener, so confirming reaches its
                // onActionSelected, which closes the activities.
                DialogHelper.showConfirmDialog(owner.rootView.getContext(), owner.getString(R.string.exit), owner.getString(R.string.are_you_sure), owner, ActionType.Exit);
                return;
        }
    }
}
