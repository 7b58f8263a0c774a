/*
 * Feeds a list of Categories into reusable text cells. The SubGroupActivity also serves as the
 * inflation context. Each cell shows the category name, with a lock drawable above it when the
 * category is locked.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.red.reddomiptv.R;

import java.util.ArrayList;

import app.models.Category;

// One cell per category, showing its name and a lock when it is locked.
public class SubGroupAdapter extends BaseAdapter {
    public final SubGroupActivity activity;
    public ArrayList<Category> categories;

    public SubGroupAdapter(SubGroupActivity activity, ArrayList<Category> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow a category when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialTextView cell = (MaterialTextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_sub_group, parent, false));
        Category category = categories.get(position);
        cell.setText(category.name);
        // Passing 0 as the top drawable clears a lock left on a recycled cell.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, category.locked ? R.drawable.ic_lock : 0, 0, 0);
        return cell;
    }
}
