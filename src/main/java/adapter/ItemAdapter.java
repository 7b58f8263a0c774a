/*
 * Binds a list of profile Items to reusable text tiles. getView inflates item_profile only when no
 * recycled view is given. It then sets the name, a background colour looked up through
 * DialogHelper from the item's colour value, a text colour that contrasts with it, and an optional
 * lock drawable.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.textview.MaterialTextView;
import com.red.reddomiptv.R;

import java.util.ArrayList;

import model.Item;
import util.DialogHelper;

// One tile per profile: its name on the profile colour, a lock when parental control applies.
public class ItemAdapter extends BaseAdapter {
    public final Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes made through that reference
     * appear on the next redraw.
     */
    public ArrayList<Item> items;
    public final boolean hasParentalControl;

    public ItemAdapter(Context context, ArrayList<Item> items, boolean hasParentalControl) {
        this.context = context;
        this.items = items;
        this.hasParentalControl = hasParentalControl;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item itself, so two items with the same id report the same id.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialTextView tile = (MaterialTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_profile, parent, false));
        Item item = items.get(position);
        int color = DialogHelper.getProfileColor(context, item.color);
        tile.setText(item.name);
        tile.setBackgroundColor(color);
        // Dark text on the light colours
        tile.setTextColor(ColorUtils.calculateLuminance(color) > 0.4 ? Color.BLACK : Color.WHITE);
        // The lock needs both the adapter flag and the item's own flag. It is drawn above the
        // text, and resource 0 clears a lock left on a recycled tile.
        tile.setCompoundDrawablesWithIntrinsicBounds(0, hasParentalControl && item.parentalControl ? R.drawable.ic_lock : 0, 0, 0);
        return tile;
    }
}
