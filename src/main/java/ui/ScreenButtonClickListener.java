package ui;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.google.android.gms.oss.licenses.OssLicensesActivity;
import com.jalvodor.playmyiptv.view.FastPlayActivity;
import com.jalvodor.playmyiptv.view.InfoActivity;
import com.jalvodor.playmyiptv.view.SettingsActivity;
import com.red.reddomiptv.R;

import app.player.ChannelPlayerFragment;
import app.profile.NavigationBarFragment;
import requests.AppConfigRequest;
import types.ActionType;
import util.DialogHelper;
import util.RequestTask;

/**
 * Buttons of several screens, one click per kind: Fast play's online URL, Info's licences,
 * Settings' import URL, the navigation bar's Edit and the player's favourite-off button. The
 * target must be the type that kind casts to, or the cast throws.
 */
public final class ScreenButtonClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ScreenButtonClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4: {
                // Fast play: asks for an online media URL, answered in onPasswordChecked.
                FastPlayActivity activity = (FastPlayActivity) target;
                // Logs a FlurryAgent content-viewed event, named FastPlayActivity with type Url,
                // before the dialog opens.
                FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,
                        new FlurryEvent.Params()
                                .putString(FlurryEvent.Param.CONTENT_NAME, "FastPlayActivity")
                                .putString(FlurryEvent.Param.CONTENT_TYPE, "Url"));
                // The video_or_audio_url string is passed for both text arguments, and
                // OnlineVideoUrl tags the answer for the activity's callback.
                DialogHelper.showPasswordDialog(activity, activity.getString(R.string.video_or_audio_url),
                        activity.getString(R.string.video_or_audio_url), false, activity, "http://",
                        ActionType.OnlineVideoUrl, 2048);
                break;
            }
            case 5: {
                InfoActivity activity = (InfoActivity) target;
                activity.startActivity(new Intent(activity, OssLicensesActivity.class));
                break;
            }
            case 6: {
                // Asks for the URL to import profiles from, answered in onPasswordChecked.
                SettingsActivity activity = (SettingsActivity) target;
                // Tagged ImportProfile, the same ActionType the file-based import passes, with the
                // import_profiles_url and url strings as its two text arguments.
                DialogHelper.showPasswordDialog(activity, activity.getString(R.string.import_profiles_url),
                        activity.getString(R.string.url), false, activity, "http://",
                        ActionType.ImportProfile, 2048);
                break;
            }
            case 7: {
                // Edit profiles: the settings are read first to know whether a password is needed.
                NavigationBarFragment fragment = (NavigationBarFragment) target;
                // The loading dialog is shown before the request runs, with the loading string
                // passed for both text arguments.
                DialogHelper.showLoading(fragment.rootView.getContext(), fragment.getString(R.string.loading), fragment.getString(R.string.loading));
                RequestTask task = new RequestTask();
                task.callback = fragment;
                AppConfigRequest request = new AppConfigRequest();
                // CheckAccessPassEdit comes back as the SettingsResult action, which lets the
                // fragment's callback continue the edit flow once the settings arrive.
                request.action = ActionType.CheckAccessPassEdit;
                // rootView must already exist, or getContext here throws NullPointerException.
                task.execute(fragment.rootView.getContext(), request);
                break;
            }
            case 8:
                // The favourite-off button adds the current channel to the favourites.
                ((ChannelPlayerFragment) target).addFavorite(ChannelPlayerFragment.currentIndex);
                break;
        }
    }
}
