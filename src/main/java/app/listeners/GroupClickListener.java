/*
 * Handles a click on the first group entry of GroupActivity. It records a content type in the
 * static AppState, shows a loading dialog, and then opens either the video player or
 * SubGroupActivity. The choice reads category group 0 from AppState.categoryGroups. The player
 * path hands its channels over through the static ChannelPlayerFragment.channels field.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import util.DialogHelper;

import state.AppState;

import com.jalvodor.playmyiptv.view.GroupActivity;
import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.jalvodor.playmyiptv.view.VideoPlayerActivity;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import app.player.ChannelPlayerFragment;

public final class GroupClickListener implements View.OnClickListener {

    /**
     * Only 0 is matched, so any other value takes the default branch, which opens SubGroupActivity
     * without reading categoryGroups.
     */
    public final int position;
    public final GroupActivity activity;

    public GroupClickListener(GroupActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // position 0 sets contentType to 1, and any other value sets 2.
        switch (position) {
            case 0: {
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                AppState.contentType = 1;
                // The player opens directly only when category 0 has exactly one sub-group, that
                // sub-group's channel list is non-empty, its first channel's url is not
                // "NeedToLoad", and forceSubGroups is off. Otherwise the sub-group screen opens.
                // An empty categories list throws here.
                if (AppState.categoryGroups.get(0).categories.size() == 1 && AppState.categoryGroups.get(0).categories.get(0).channels.size() > 0 && !AppState.categoryGroups.get(0).categories.get(0).channels.get(0).url.equals("NeedToLoad") && !AppState.forceSubGroups) {
                    // The shared channel list and categoryId are assigned before the player is
                    // launched. GroupActivity is not finished here, so it stays behind the player.
                    ChannelPlayerFragment.channels = AppState.categoryGroups.get(0).categories.get(0).channels;
                    AppState.categoryId = AppState.categoryGroups.get(0).categories.get(0).id;
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    safeStartActivity(activity, intent);
                } else {
                    // Only this path and the default one finish GroupActivity, right after the
                    // launch.
                    safeStartActivity(activity, new Intent(activity, SubGroupActivity.class));
                    activity.finish();
                }
                break;
            }
            default: {
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                AppState.contentType = 2;
                safeStartActivity(activity, new Intent(activity, SubGroupActivity.class));
                activity.finish();
                break;
            }
        }
    }

    /**
     * Writes a fixed debug message through Logger, then starts the activity. A null intent returns
     * without launching, but every call in this class passes a newly built Intent.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
