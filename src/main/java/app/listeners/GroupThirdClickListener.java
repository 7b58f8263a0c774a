/*
 * Handles the third group entry of GroupActivity, reading category group 2 and setting content
 * types 3 or 4. As in the other group handlers, a loading dialog comes first. Then either the
 * player opens with the single sub-group's channels placed in ChannelPlayerFragment.channels, or
 * SubGroupActivity opens and GroupActivity finishes.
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

public final class GroupThirdClickListener implements View.OnClickListener {

    /**
     * 0 selects the checked path. Every other value skips all category checks and sets contentType
     * 4.
     */
    public final int position;
    public final GroupActivity activity;

    public GroupThirdClickListener(GroupActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // position 0 sets contentType to 3, and any other value sets 4.
        switch (position) {
            case 0: {
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                AppState.contentType = 3;
                // Requires categories to hold at least three entries. Category 2 goes straight to
                // the player only with one loaded sub-group, a first channel whose url is not
                // "NeedToLoad", and forceSubGroups off.
                if (AppState.categoryGroups.get(2).categories.size() == 1 && AppState.categoryGroups.get(2).categories.get(0).channels.size() > 0 && !AppState.categoryGroups.get(2).categories.get(0).channels.get(0).url.equals("NeedToLoad") && !AppState.forceSubGroups) {
                    // Static state is written before the launch: the channel list and the category
                    // id both come from the first sub-group of group 2.
                    ChannelPlayerFragment.channels = AppState.categoryGroups.get(2).categories.get(0).channels;
                    AppState.categoryId = AppState.categoryGroups.get(2).categories.get(0).id;
                    safeStartActivity(activity, new Intent(activity, VideoPlayerActivity.class));
                } else {
                    // The sub-group screen is chosen when the group has zero or several
                    // sub-groups, no channels, a first channel still marked "NeedToLoad", or
                    // forceSubGroups set.
                    safeStartActivity(activity, new Intent(activity, SubGroupActivity.class));
                    activity.finish();
                }
                break;
            }
            default: {
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                AppState.contentType = 4;
                safeStartActivity(activity, new Intent(activity, SubGroupActivity.class));
                activity.finish();
                break;
            }
        }
    }

    /**
     * Emits a fixed debug message, then starts the given activity. A null intent would simply
     * return, but callers here always pass a new Intent.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
