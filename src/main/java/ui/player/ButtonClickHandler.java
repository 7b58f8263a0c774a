/*
 * Dispatches a click to one of seven actions chosen by kind, and each branch casts target to the
 * type that kind needs. Kind 0 resets audio tracks to automatic selection, 1 clears a text field,
 * and 2 toggles password masking. Kind 3 opens sub-groups or the player from a group screen, 4
 * shows an info message, and 5 forwards an Info action. Any other kind builds a Profile from a
 * form and sends a save or update request through a RequestTask. startActivityGuarded logs a fixed
 * message and then starts an activity, but skips a null intent.
 */
package ui.player;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.view.GroupActivity;
import com.jalvodor.playmyiptv.view.ItemActivity;
import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.jalvodor.playmyiptv.view.VideoPlayerActivity;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import java.util.Objects;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import textfield.ClearTextAction;
import textfield.PasswordToggleAction;
import util.DialogHelper;
import util.RequestTask;
import state.AppState;
import types.ActionType;
import requests.ProfileSaveRequest;
import requests.ProfileUpdate;
import app.player.ChannelPlayerFragment;
import app.profile.NavigationBarFragment;
import app.profile.ProfileFormFragment;

public final class ButtonClickHandler implements View.OnClickListener {

    // Selects which click action runs for the target.
    public final int kind;
    /**
     * Its runtime type must match kind, or the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public ButtonClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                StyledPlayerControlView.AudioTrackSelectionAdapter adapter = (StyledPlayerControlView.AudioTrackSelectionAdapter) target;
                Player player = adapter.controlView.player;
                // With no player attached, nothing changes and the settings window stays open.
                if (player != null) {
                    TrackSelectionParameters trackSelectionParameters = player.getTrackSelectionParameters();
                    // Clearing audio overrides and re-enabling the audio track type hands audio
                    // choice back to the track selector.
                    player.setTrackSelectionParameters(trackSelectionParameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false).build());
                    // Overwrites entry 1 of the settings adapter texts with the auto label, so the
                    // menu shows the reset before the window closes.
                    adapter.controlView.settingsAdapter.texts[1] = adapter.controlView.getResources().getString(R.string.exo_track_selection_auto);
                    adapter.controlView.settingsWindow.dismiss();
                }
                break;
            case 1:
                ClearTextAction clearAction = (ClearTextAction) target;
                EditText field = clearAction.editText;
                // When no EditText is attached, nothing runs, not even the state refresh.
                if (field != null) {
                    Editable text = field.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearAction.refreshState();
                }
                break;
            case 2:
                PasswordToggleAction toggleAction = (PasswordToggleAction) target;
                if (toggleAction.editText != null) {
                    // The caret is saved before the swap and restored after it, so toggling keeps
                    // the cursor in place; a negative value means there is no selection and it is
                    // not restored.
                    int selectionEnd = toggleAction.editText.getSelectionEnd();
                    // A field counts as masked only when its method is a
                    // PasswordTransformationMethod, so masked text becomes plain and any other
                    // method, null included, becomes masked.
                    boolean transform = (toggleAction.editText != null && toggleAction.editText.getTransformationMethod() instanceof PasswordTransformationMethod);
                    if (transform == true) {
                        toggleAction.editText.setTransformationMethod(null);
                    } else {
                        toggleAction.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        toggleAction.editText.setSelection(selectionEnd);
                    }
                    toggleAction.refreshState();
                }
                break;
            case 3:
                GroupActivity group = (GroupActivity) target;
                DialogHelper.showLoading(group, group.getString(R.string.loading), group.getString(R.string.loading));
                AppState.contentType = 4;
                // The conditions short-circuit, so channels.get(0) is read only once size is known
                // to be positive. The player opens directly only when group 3 has exactly one
                // category, its first channel is loaded (url is not "NeedToLoad") and sub-groups
                // are not forced. For example, one category with 10 loaded channels and
                // forceSubGroups false goes to the player.
                if (AppState.categoryGroups.get(3).categories.size() != 1 ||
                        AppState.categoryGroups.get(3).categories.get(0).channels.size() <= 0 ||
                        AppState.categoryGroups.get(3).categories.get(0).channels.get(0).url.equals("NeedToLoad") || AppState.forceSubGroups) {
                    startActivityGuarded(group, new Intent(group, SubGroupActivity.class));
                    // Only this path finishes the group screen; the player path leaves it running
                    // under the player.
                    group.finish();
                } else {
                    // The single category's channels and id are set in static fields before the
                    // player starts.
                    ChannelPlayerFragment.channels = AppState.categoryGroups.get(3).categories.get(0).channels;
                    AppState.categoryId = AppState.categoryGroups.get(3).categories.get(0).id;
                    startActivityGuarded(group, new Intent(group, VideoPlayerActivity.class));
                }
                break;
            case 4:
                ItemActivity item = (ItemActivity) target;
                // The message uses an empty title and the current text of lblInfo.
                DialogHelper.showMessage(item, "", ((MaterialTextView) item.findViewById(R.id.lblInfo)).getText().toString(), null);
                break;
            // Forwards ActionType.Info to the navigation fragment's action listener.
            case 5:
                ((NavigationBarFragment) target).actionListener.onAction(ActionType.Info);
                break;
            default:
                ProfileFormFragment profileForm = (ProfileFormFragment) target;
                DialogHelper.showLoading(profileForm.rootView.getContext(), profileForm.getString(R.string.loading), profileForm.getString(R.string.loading));
                Profile profile = new Profile();
                profile.Id = profileForm.lastUpdate;
                // The slider is used only when profileCount is positive; otherwise the position is
                // 1. The float is truncated, so a count of 3 with a slider value of 2.7 gives
                // position 2.
                profile.Position = DialogHelper.profileCount > 0L ? (long) profileForm.positionSlider.getValue() : 1L;
                profile.Color = profileForm.colorIndex;
                // Name, site URL and MAC are trimmed, while user and password keep any spaces.
                // Each requireNonNull throws if a field returns null text.
                profile.Name = Objects.requireNonNull(profileForm.nameField.getText()).toString().trim();
                profile.Type = profileForm.profileType;
                // FilePath stays null when no file URI was chosen.
                profile.FilePath = profileForm.fileUri != null ? profileForm.fileUri.toString().trim() : null;
                profile.FileName = profileForm.fileName;
                profile.Url = Objects.requireNonNull(profileForm.siteUrlField.getText()).toString().trim();
                profile.User = Objects.requireNonNull(profileForm.userField.getText()).toString();
                profile.Pass = Objects.requireNonNull(profileForm.passField.getText()).toString();
                profile.Mac = Objects.requireNonNull(profileForm.macField.getText()).toString().trim();
                profile.IsEnabledParentalControl = profileForm.parentalSwitch.isChecked();
                // Only Create and Edit send a request; any other mode sends nothing.
                if (profileForm.mode == ActionType.Create) {
                    RequestTask task = new RequestTask();
                    task.callback = profileForm;
                    ProfileSaveRequest request = new ProfileSaveRequest();
                    request.profile = profile;
                    request.uri = profileForm.m3uUri;
                    task.execute(profileForm.rootView.getContext(), request);
                } else if (profileForm.mode == ActionType.Edit) {
                    RequestTask task = new RequestTask();
                    task.callback = profileForm;
                    ProfileUpdate request = new ProfileUpdate();
                    request.profile = profile;
                    request.uri = profileForm.m3uUri;
                    // Only the update request carries the form's fileSelected flag, as copyFile.
                    request.copyFile = profileForm.fileSelected;
                    task.execute(profileForm.rootView.getContext(), request);
                }
                break;
        }
    }

    /**
     * The null check comes after the log call, so a null intent is still logged but never started.
     */
    public static void startActivityGuarded(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
