/*
 * Callbacks that a confirmation dialog calls, one for each outcome.
 */
package callbacks;

import types.ActionType;

// Yes/no dialog: yes gives the action, no or dismiss calls onExitRequested.
public interface ActionListener {
    void onActionSelected(ActionType action);

    void onExitRequested();
}
