/*
 * Forwards a navigation-bar button press to the owner's action listener: code 0 sends Back and any
 * other code sends Delete.
 */
package app.profile;

import android.view.View;

import types.ActionType;

public final class NavigationBarClickListener implements View.OnClickListener {
    public final int actionType;
    public final NavigationBarFragment owner;

    public NavigationBarClickListener(NavigationBarFragment owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is tested; the fragment passes 1 for its delete button, and that value takes the
        // default branch.
        switch (actionType) {
            case 0:
                owner.actionListener.onAction(ActionType.Back);
                return;
            default:
                owner.actionListener.onAction(ActionType.Delete);
                return;
        }
    }
}
