/*
 * Mirrors the first-group handler for the second group entry of GroupActivity, reading category
 * group 1 and using content types 2 and 3. After a loading dialog it either opens the video player
 * with that group's only sub-group or opens SubGroupActivity. Results are passed through static
 * fields: AppState.contentType and categoryId, and ChannelPlayerFragment.channels.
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

public final class GroupSecondClickListener implements View.OnClickListener {

    /**
     * A value of 0 takes the checked path. Any other value opens SubGroupActivity directly with
     * contentType 3 and reads no category data.
     */
    public final int position;
    public final GroupActivity activity;

    public GroupSecondClickListener(GroupActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // position 0 sets contentType to 2, and any other value sets 3.
        switch (position) {
            case 0: {
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                AppState.contentType = 2;
                // The player opens directly only when category 1 has a single sub-group with a
                // non-empty channel list, the first channel's url is not "NeedToLoad", and
                // forceSubGroups is off. An empty or one-item categories list throws here.
                if (AppState.categoryGroups.get(1).categories.size() == 1 && AppState.categoryGroups.get(1).categories.get(0).channels.size() > 0 && !AppState.categoryGroups.get(1).categories.get(0).channels.get(0).url.equals("NeedToLoad") && !AppState.forceSubGroups) {
                    // The list object itself is assigned, not copied, so the player shares the
                    // list held in AppState. categoryId is set to that sub-group's id.
                    ChannelPlayerFragment.channels = AppState.categoryGroups.get(1).categories.get(0).channels;
                    AppState.categoryId = AppState.categoryGroups.get(1).categories.get(0).id;
                    // GroupActivity stays open on this path, unlike the other two paths, which
                    // finish it.
                    safeStartActivity(activity, new Intent(activity, VideoPlayerActivity.class));
                } else {
                    safeStartActivity(activity, new Intent(activity, SubGroupActivity.class));
                    activity.finish();
                }
                break;
            }
            default: {
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                AppState.contentType = 3;
                safeStartActivity(activity, new Intent(activity, SubGroupActivity.class));
                activity.finish();
                break;
            }
        }
    }

    /**
     * Logs a fixed debug line and then calls startActivity, returning early only for a null
     * intent, which no call in this class passes.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
