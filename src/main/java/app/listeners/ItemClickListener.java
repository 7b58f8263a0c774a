/*
 * Handles taps on the rows of ItemActivity's list. A tap is matched to a channel in the static
 * ItemActivity.channelList. The first tap on a channel selects it and the second tap on the same
 * channel plays it. Selecting stores the index in ItemActivity.selectedIndex and the name in
 * ChannelListAdapter.selectedName, clears the row icons, fills lblInfo, starts a details request
 * and sets up the trailer and favorite buttons. Playing either runs a Mac or Xtream load request
 * through RequestTask with the activity as callback, or gives ChannelPlayerFragment a one-channel
 * list and opens VideoPlayerActivity.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import util.DialogHelper;
import util.RequestTask;

import state.AppState;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.jalvodor.playmyiptv.view.ItemActivity;
import com.jalvodor.playmyiptv.view.VideoPlayerActivity;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import app.player.ChannelPlayerFragment;

import java.util.ArrayList;

import app.adapters.ChannelListAdapter;

import app.models.Channel;
import app.models.Episode;

import requests.ChannelDetailsRequest;
import requests.MacLoadRequest;
import requests.XtreamLoadRequest;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final ItemActivity activity;
    public final ListView listView;
    /**
     * Button whose icon follows the selected channel's favorite flag. It is made visible on every
     * selection.
     */
    public final MaterialButton button;

    public ItemClickListener(ItemActivity activity, ListView listView, MaterialButton button) {
        this.activity = activity;
        this.listView = listView;
        this.button = button;
    }

    @Override
    public final void onItemClick(AdapterView adapter, View v, int position, long id) {
        // The row is matched to ItemActivity.channelList by its toString text, not by position, so
        // the shown list may be ordered or filtered differently. The first channel with an equal
        // name wins.
        String name = listView.getItemAtPosition(position).toString();
        // When no channel's text equals the tapped row's text, the loop ends without doing
        // anything. A match always ends the loop at the break below.
        for (int index = 0; index < ItemActivity.channelList.size(); index++) {
            if (!ItemActivity.channelList.get(index).toString().equals(name)) {
                continue;
            }
            // selectedIndex holds the channelList index from the previous tap. A tap on any other
            // channel falls to the else branch and only selects it.
            if (ItemActivity.selectedIndex == index) {
                // clicking the already selected item opens it
                Channel channel = ItemActivity.channelList.get(ItemActivity.selectedIndex);
                // With content type 3, Mac and Xtream profiles fetch the stream through a background
                // request. anchorView is stored first so the request's result can refer back to
                // the tapped row.
                if (AppState.profile.Type == ProfileType.Mac && AppState.contentType == 3) {
                    activity.anchorView = v;
                    MacLoadRequest req = new MacLoadRequest();
                    req.profile = AppState.profile;
                    req.channel = channel;
                    RequestTask task = new RequestTask();
                    task.callback = activity;
                    // The activity is set as the task's callback before execute, so the request
                    // result is handed to it.
                    task.execute(activity, req);
                    DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                } else if (AppState.profile.Type == ProfileType.XtreamCodesApi && AppState.contentType == 3) {
                    activity.anchorView = v;
                    XtreamLoadRequest req = new XtreamLoadRequest();
                    req.profile = AppState.profile;
                    req.channel = channel;
                    RequestTask task = new RequestTask();
                    task.callback = activity;
                    task.execute(activity, req);
                    DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                } else {
                    DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                    // A new list is made on each play, so any earlier list is replaced and the
                    // player gets only the tapped channel.
                    ChannelPlayerFragment.channels = new ArrayList<>();
                    ChannelPlayerFragment.channels.add(channel);
                    safeStartActivity(activity, new Intent(activity, VideoPlayerActivity.class));
                }
            } else {
                ItemActivity.selectedIndex = index;
                // Each visible child must be a LinearLayout whose second child is a
                // MaterialTextView; any other row layout makes these casts throw
                // ClassCastException. Only attached child views are cleared, not rows scrolled off
                // screen.
                for (int i = 0; i < adapter.getChildCount(); i++) {
                    ((MaterialTextView) ((LinearLayout) adapter.getChildAt(i)).getChildAt(1))
                            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // selectedName is set before getView binds the tapped row again, reusing v as the
                // view to fill, so that row is redrawn after every icon was cleared.
                ChannelListAdapter.selectedName = name;
                activity.adapter.getView(position, v, adapter);
                Channel channel = ItemActivity.channelList.get(ItemActivity.selectedIndex);
                TextView lblInfo = activity.findViewById(R.id.lblInfo);
                String info;
                // The title is skipped only when null or exactly empty, while every other field is
                // also skipped when blank after trim. Each kept field ends with "\r\n\n". For
                // example, title "News" and genres "Drama" give "News\r\n\n", then the genres
                // label, ": Drama\r\n\n".
                if (channel.title != null && !channel.title.equals("")) {
                    info = channel.title + "\r\n\n";
                } else {
                    info = "";
                }
                if (channel.description != null && !channel.description.trim().equals("")) {
                    info = info + activity.getString(R.string.description) + ": " + channel.description + "\r\n\n";
                }
                if (channel.genres != null && !channel.genres.trim().equals("")) {
                    info = info + activity.getString(R.string.genres) + ": " + channel.genres + "\r\n\n";
                }
                if (channel.directors != null && !channel.directors.trim().equals("")) {
                    info = info + activity.getString(R.string.directors) + ": " + channel.directors + "\r\n\n";
                }
                if (channel.actors != null && !channel.actors.trim().equals("")) {
                    info = info + activity.getString(R.string.actors) + ": " + channel.actors + "\r\n\n";
                }
                if (channel.year != null && !channel.year.trim().equals("")) {
                    info = info + activity.getString(R.string.year) + ": " + channel.year + "\r\n\n";
                }
                if (channel.added != null && !channel.added.trim().equals("")) {
                    info = info + activity.getString(R.string.added) + ": " + channel.added + "\r\n\n";
                }
                if (channel.rating != null && !channel.rating.trim().equals("")) {
                    info = info + activity.getString(R.string.rating) + ": " + channel.rating + "\r\n\n";
                }
                if (channel.ratingOver5 != null && !channel.ratingOver5.trim().equals("")) {
                    info = info + activity.getString(R.string.rating_over_5) + ": " + channel.ratingOver5 + "\r\n\n";
                }
                if (channel.age != null && !channel.age.trim().equals("")) {
                    info = info + activity.getString(R.string.age) + ": " + channel.age + "\r\n\n";
                }
                ArrayList<Episode> episodes = channel.episodes;
                // The episode count is added only for a non-empty list. With three episodes the
                // text ends in the n_episodes label, ": 3" and a line break.
                lblInfo.setText(episodes != null && episodes.size() > 0
                        ? info + activity.getString(R.string.n_episodes) + ": " + channel.episodes.size() + "\r\n\n"
                        : info);
                // The details request runs on every selection, after lblInfo has been filled from
                // the channel's own fields. The activity is again the callback.
                ChannelDetailsRequest detailsRequest = new ChannelDetailsRequest();
                detailsRequest.channel = channel;
                RequestTask task = new RequestTask();
                task.callback = activity;
                task.execute(activity, detailsRequest);
                View trailerButton = activity.findViewById(R.id.btnTrailer);
                // The trailer button is hidden when trailerId is null or blank. Type 0 makes
                // TrailerOrVideoTrackClickListener open the trailer.
                if (channel.trailerId != null && !channel.trailerId.trim().equals("")) {
                    trailerButton.setVisibility(View.VISIBLE);
                    trailerButton.setOnClickListener(new TrailerOrVideoTrackClickListener(activity, channel, 0));
                } else {
                    trailerButton.setVisibility(View.GONE);
                }
                button.setVisibility(View.VISIBLE);
                if (channel.favorite) {
                    button.setIcon(AppCompatResources.getDrawable(activity, R.drawable.ic_delete));
                } else {
                    button.setIcon(AppCompatResources.getDrawable(activity, R.drawable.ic_add));
                }
            }
            break;
        }
    }

    /**
     * Logs a fixed message, then returns without doing anything when intent is null. Otherwise it
     * calls context.startActivity. Here it is only called with a newly built Intent.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
