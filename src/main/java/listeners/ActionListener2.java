package listeners;

import types.ActionType;

// A navigation-bar button was pressed.
public interface ActionListener2 {
    void onAction(ActionType action);
}
