/*
 * Callback for an action chosen on an Item.
 */
package listeners;

import model.Item;
import types.ActionType;

// A grid tile was clicked.
public interface ItemClickListener {
    void onItemAction(ActionType action, Item item);
}
