/*
 * Callbacks of an input dialog, one for each button.
 */
package callbacks;

import types.ActionType;

// Text or password input dialog: OK gives the text, cancel gives only the action.
public interface ItemActionListener {
    void onPasswordChecked(String text, ActionType action);

    void onActionIgnored(ActionType action);
}
