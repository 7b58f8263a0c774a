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
    public final void onItemClick(AdapterView parent, View view, int inputPosition, long id) {
        Item i;
        GridViewFragment host = fragment;
        ItemAdapter paramAdapter = adapter;
        int inputFlags = GridViewFragment.NO_FLAGS;
        if (parent != null) {
            if (inputPosition < 0) {
                return;
            }
            i = paramAdapter.items.get(inputPosition);
            // The "+" placeholder item creates a new entry
            if (i.id == -99999L && i.name.equals("+")) {
                host.callback.onItemAction(ActionType.Create, i);
            } else {
                host.callback.onItemAction(ActionType.ItemClick, i);
            }
        }
    }
}
