/*
 * Shows a grid of items that can be narrowed by a text filter. Each filter pass builds a fresh
 * adapter and a GridItemClickListener tied to this fragment, and that listener reports taps to
 * this fragment's callback. The view must be created, and items and callback set, before
 * showFilteredItems runs.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import util.DialogHelper;

import com.red.reddomiptv.R;

import java.util.ArrayList;

import adapter.ItemAdapter;
import listeners.ItemClickListener;
import model.Item;

public class GridViewFragment extends Fragment {
    public View rootView;
    public ItemClickListener callback;
    public ArrayList<Item> items;
    public boolean hasParentalControl;

    public static final int NO_FLAGS = 0;

    /**
     * Matching is a case-insensitive substring test, so the filter "news" keeps an item named
     * "World News". The loading dialog is shown and hidden within this one call.
     */
    public final void showFilteredItems(String filter) {
        DialogHelper.showLoading(rootView.getContext(), getString(R.string.loading), getString(R.string.loading));
        GridView gridView = rootView.findViewById(R.id.custom_grid_view);

        ArrayList<Item> filteredItems = new ArrayList<>();
        if (filter != null && !filter.equals("")) {
            for (Item item : items) {
                if (item.name.toLowerCase().contains(filter.toLowerCase())) {
                    filteredItems.add(item);
                }
            }
        } else {
            // A null or empty filter shows every item, and the adapter then gets the same list
            // object as items rather than a copy.
            filteredItems = items;
        }

        ItemAdapter adapter = new ItemAdapter(rootView.getContext(), filteredItems, hasParentalControl);
        gridView.setAdapter(adapter);
        // The listener gets the new adapter, so a tapped position is looked up in the list
        // actually on screen.
        gridView.setOnItemClickListener(new GridItemClickListener(this, adapter));
        gridView.requestFocus();
        DialogHelper.hideLoading();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_grid_view, container, false);
        return rootView;
    }
}
