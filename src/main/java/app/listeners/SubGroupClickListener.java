/*
 * Handles a tap on a category row in SubGroupActivity. It stores the group on the activity and its
 * id in AppState.categoryId. For Mac profiles it loads the category with a ChannelListRequest, and
 * for Xtream profiles with a StreamRequest, both run by RequestTask with the activity as callback.
 * Favorites categories and other profile types reset the paging counters and call openNextScreen.
 * Each branch first checks the lock: when parental control is on, not unlocked, and the group is
 * locked, a CheckAccessPass password dialog is shown and nothing else happens.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import util.DialogHelper;
import util.RequestTask;

import state.AppState;

import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.jalvodor.playmyiptv.view.ItemActivity;
import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.red.reddomiptv.R;

import app.player.ChannelPlayerFragment;

import requests.ChannelListRequest;
import requests.StreamRequest;

import types.ActionType;

public final class SubGroupClickListener implements AdapterView.OnItemClickListener {

    public final SubGroupActivity activity;

    public SubGroupClickListener(SubGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapter, View v, int position, long id) {
        // A null adapter or a negative position such as -1 is ignored before anything is stored.
        if (adapter == null || position < 0) return;
        activity.selectedGroup = activity.adapter.categories.get(position);
        AppState.categoryId = activity.selectedGroup.id;

        // Names starting with "_Fav_" skip the load and fall to the last branch. Mac checks
        // AppState.categoryId and Xtream checks selectedGroup.id; both hold the same value here.
        if (AppState.profile.Type == ProfileType.Mac && !AppState.categoryId.startsWith("_Fav_")) {

            // selectedGroup and AppState.categoryId are already set when the password dialog
            // returns early, so the activity holds the group that was asked for.
            if (AppState.parentalEnabled && !AppState.isParentalControlUnlocked) {
                if (activity.selectedGroup.locked) {
                    DialogHelper.showPasswordDialog(activity, activity.getString(R.string.parental_control),
                            activity.getString(R.string.password), true, activity, "", ActionType.CheckAccessPass, 10);
                    return;
                }
            }

            DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
            RequestTask reqMacLoad = new RequestTask();
            reqMacLoad.callback = activity;
            ChannelListRequest req = new ChannelListRequest();
            req.profile = AppState.profile;//set cur profile here
            // The Mac request takes the content type as groupType, while the Xtream request below
            // takes it as contentType.
            req.groupType = AppState.contentType;
            req.categoryId = AppState.categoryId;
            reqMacLoad.execute(activity, req);
        } else if (AppState.profile.Type == ProfileType.XtreamCodesApi && !activity.selectedGroup.id.startsWith("_Fav_")){

            if (AppState.parentalEnabled && !AppState.isParentalControlUnlocked) {
                if (activity.selectedGroup.locked) {
                    DialogHelper.showPasswordDialog(activity, activity.getString(R.string.parental_control),
                            activity.getString(R.string.password), true, activity, "", ActionType.CheckAccessPass, 10);
                    return;
                }
            }

            DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
            RequestTask reqXtreamLoad = new RequestTask();
            reqXtreamLoad.callback = activity;
            StreamRequest req = new StreamRequest();
            req.profile = AppState.profile;//set cur profile here
            req.contentType = AppState.contentType;
            req.categoryId = AppState.categoryId;
            reqXtreamLoad.execute(activity, req);
        }
        else {
            // Both the player's and ItemActivity's page counters are set to 1 before the lock
            // check, so they are reset even when the password dialog stops the open.
            ChannelPlayerFragment.currentPage = 1;
            ChannelPlayerFragment.totalPages = 1;
            ItemActivity.currentPage = 1;
            ItemActivity.totalPages = 1;

            if (AppState.parentalEnabled && !AppState.isParentalControlUnlocked) {
                if (activity.selectedGroup.locked) {
                    DialogHelper.showPasswordDialog(activity, activity.getString(R.string.parental_control),
                            activity.getString(R.string.password), true, activity, "", ActionType.CheckAccessPass, 10);
                    return;
                }
            }

            // Only reached when the group is not locked, or parental control is off or already
            // unlocked.
            activity.openNextScreen();
        }
    }
}
