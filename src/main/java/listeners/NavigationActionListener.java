/*
 * Callback for one ActionType from the navigation bar.
 */
package listeners;

import types.ActionType;

// A navigation-bar button was pressed.
public interface NavigationActionListener {
    void onAction(ActionType action);
}
