/*
 * Dispatches a click to one of six actions chosen by kind, casting target to the type that kind
 * needs. Kind 0 opens the player settings window, and 1 logs a content-view event and opens a
 * media file chooser or asks for permission. Kind 2 stores the play time in settings and closes
 * the VideoPubActivity once remainingTime runs out, 3 forwards a Search action, and 4 opens an M3U
 * chooser from the profile form. Any other kind resets the last playback, reports it and closes
 * the player's activity.
 */
package ui.player;

import android.view.View;

import app.tasks.SettingsRequest;
import app.database.AppDatabaseHelper;
import app.player.ChannelPlayerFragment;
import app.profile.NavigationBarFragment;
import app.profile.ProfileFormFragment;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.jalvodor.playmyiptv.view.FastPlayActivity;
import com.jalvodor.playmyiptv.view.VideoPubActivity;
import com.red.reddomiptv.R;

import java.util.Objects;

import util.DialogHelper;
import state.AppState;
import app.models.SettingsData;
import app.models.PlaybackInfo;
import types.ActionType;
import results.ResultEvent;
import app.responses.ResultResponse;

public final class ClickActionHandler implements View.OnClickListener {

    // Selects which click action runs for the target.
    public final int kind;
    /**
     * Its runtime type must match kind, or the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public ClickActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                StyledPlayerControlView.displaySettingsWindow((StyledPlayerControlView) target);
                break;
            case 1:
                FastPlayActivity fastPlay = (FastPlayActivity) target;
                // A null target fails here, before the event is logged.
                Objects.requireNonNull(fastPlay);
                FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,
                        new FlurryEvent.Params()
                                .putString(FlurryEvent.Param.CONTENT_NAME, "FastPlayActivity")
                                .putString(FlurryEvent.Param.CONTENT_TYPE, "File"));
                // Without permission, this click only sends a request with code 44; the chooser is
                // not opened until a later click.
                if (DialogHelper.hasPermission(fastPlay)) {
                    DialogHelper.showFileChooser(fastPlay, false, false, DialogHelper.mediaMimeTypes, null, fastPlay.fileSelectLauncher, ActionType.FileSelect, fastPlay);
                } else {
                    DialogHelper.requestPermission(fastPlay, 44);
                }
                break;
            case 2:
                VideoPubActivity videoPub = (VideoPubActivity) target;
                // Clicks while remainingTime is still positive do nothing.
                if (videoPub.remainingTime <= 0) {
                    SettingsRequest holder = new SettingsRequest();
                    SettingsData loginData = new SettingsData();
                    holder.value = loginData;
                    // Milliseconds become whole seconds; for example 1,234,567 ms becomes 1,234.
                    loginData.lastTimePlayed = System.currentTimeMillis() / 1000L;
                    loginData.lastTimePlayedChanged = true;
                    // A default result exists so the catch block has an object to mark.
                    ResultEvent result = new ResultResponse();
                    AppDatabaseHelper db = new AppDatabaseHelper(videoPub, 2);
                    try {
                        // On failure the result gets status 2 and the exception text, and
                        // endTransaction is attempted with any error from it ignored.
                        result = db.updateSettings(holder);
                        db.close();
                    } catch (Exception e) {
                        result.status = 2;
                        result.message = e.toString();
                        try {
                            db.endTransaction();
                        } catch (Exception e2) {
                            // Ignored.
                        }
                    }
                    // The screen finishes whether the update succeeded or failed.
                    videoPub.finish();
                }
                break;
            case 3:
                ((NavigationBarFragment) target).actionListener.onAction(ActionType.Search);
                break;
            case 4:
                ProfileFormFragment profileForm = (ProfileFormFragment) target;
                // The chooser receives the static launcher and currentInstance, not this target.
                if (!DialogHelper.hasPermission(profileForm.getActivity())) {
                    DialogHelper.requestPermission(profileForm.getActivity(), 44);
                } else {
                    DialogHelper.showFileChooser(profileForm.getActivity(), false, false, DialogHelper.m3uMimeTypes, null, ProfileFormFragment.fileChooserLauncher, ActionType.M3uSelect, ProfileFormFragment.currentInstance);
                }
                break;
            default:
                ChannelPlayerFragment player = (ChannelPlayerFragment) target;
                DialogHelper.showLoading(ChannelPlayerFragment.activity, player.getString(R.string.loading), player.getString(R.string.loading));
                // lastPlayed is replaced with a new PlaybackInfo before reportPlayback is called,
                // and then the host activity finishes.
                AppState.lastPlayed = new PlaybackInfo();
                ChannelPlayerFragment.reportPlayback();
                player.getActivity().finish();
                break;
        }
    }
}
