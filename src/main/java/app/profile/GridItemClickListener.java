/*
 * Turns a tap on a grid cell into a callback on the owning fragment. The item at the tapped
 * position in the adapter's list is sent as a Create action when it is the "+" entry, and as an
 * ItemClick action otherwise.
 */
package app.profile;

import android.view.View;
import android.widget.AdapterView;

import adapter.ItemAdapter;
import model.Item;
import types.ActionType;

public final class GridItemClickListener implements AdapterView.OnItemClickListener {
    public final GridViewFragment fragment;
    public final ItemAdapter adapter;

    public GridItemClickListener(GridViewFragment fragment, ItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Item item;
        if (parent != null) {
            // A negative position is dropped here, before it can reach the list lookup below.
            if (position < 0) {
                return;
            }
            // The position indexes the adapter's own list, which may be a filtered subset of the
            // fragment's items.
            item = adapter.items.get(position);
            // The "+" placeholder item creates a new entry
            if (item.id == -99999L && item.name.equals("+")) {
                fragment.callback.onItemAction(ActionType.Create, item);
            } else {
                fragment.callback.onItemAction(ActionType.ItemClick, item);
            }
        }
    }
}
