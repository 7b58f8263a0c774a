/*
 * Supplies channel rows to a ListView, either on a list screen or inside the player's playlist.
 * filter builds a new shown list from a full list, and setItems swaps it in and redraws. The
 * highlighted row is found by comparing each channel's text with the static selectedName. That
 * field is shared by every instance and set from outside, so all lists mark the same row.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.material.textview.MaterialTextView;
import com.red.reddomiptv.R;

import java.util.ArrayList;

import app.models.Channel;

/**
 * Rows of a channel list (item_channel: child 0 the logo, child 1 the name). The row whose text
 * equals selectedName gets the play marker; favourite and locked rows an icon at the end.
 */
public class ChannelListAdapter extends BaseAdapter {
    // toString of the highlighted row
    public static String selectedName;

    public final Context context;
    // The shown list
    public ArrayList<Channel> items;
    // In the player's playlist the rows lie on a dark background
    public final boolean player;

    public ChannelListAdapter(Context context, ArrayList<Channel> items, boolean player) {
        this.context = context;
        this.items = items;
        this.player = player;
    }

    /**
     * Replaces the reference rather than the contents, then asks the view to redraw.
     */
    public void setItems(ArrayList<Channel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<Channel> getItems() {
        return items;
    }

    // Shows the channels of all whose text contains text, ignoring case.
    public void filter(String text, ArrayList<Channel> all) {
        // An empty text matches every channel, so the full list is shown. The result is a new
        // list, so all is never changed. Example: "bbc" matches "BBC One" and "News BBC".
        String query = text.toLowerCase();
        ArrayList<Channel> shown = new ArrayList<>();
        for (Channel channel : all) {
            if (channel.toString().toLowerCase().contains(query)) {
                shown.add(channel);
            }
        }
        setItems(shown);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content, so every value that varies per channel must be set
        // below.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        Channel channel = items.get(position);
        ImageView logo = row.findViewById(R.id.itemChannelLogo);
        // Glide shows the app icon while the logo loads.
        Glide.with(context).load(channel.logoUrl).placeholder(R.mipmap.icon).fitCenter().into(logo);
        MaterialTextView name = row.findViewById(R.id.itemChannelName);
        name.setText(channel.toString());
        // player is fixed per adapter, so recycled rows from this adapter already have the same
        // text colour.
        if (player) {
            name.setTextColor(Color.WHITE);
        }
        int marker = channel.toString().equals(selectedName) ? R.drawable.ic_play : 0;
        // A locked channel shows the lock even when it is also a favourite.
        int icon = channel.locked ? R.drawable.ic_lock : channel.favorite ? R.drawable.ic_favorite : 0;
        // The marker sits at the start and the icon at the end. A 0 removes either one from a
        // recycled row.
        name.setCompoundDrawablesWithIntrinsicBounds(marker, 0, icon, 0);
        return row;
    }
}
