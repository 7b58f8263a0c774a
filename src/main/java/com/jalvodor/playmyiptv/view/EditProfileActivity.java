/*
 * Screen for editing or deleting saved profiles. It switches between a searchable grid of profiles
 * and a form in edit mode. onResume sends a ProfileListQuery through RequestTask, and onResponse
 * fills the grid. A grid click sends a ProfileLoadRequest; its result fills the form, stores
 * profileId and swaps the grid for the form. Back from the form returns to the grid, and Back from
 * the grid goes to ProfileActivity. Delete asks for confirmation, then sends a
 * ProfileRemovalRequest and returns to ProfileActivity on success.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import utils.CrashHandler;
import util.DialogHelper;
import util.RequestTask;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import app.profile.GridViewFragment;
import app.profile.NavigationBarFragment;
import app.profile.ProfileFormFragment;

import java.util.ArrayList;

import callbacks.ActionListener;
import listeners.ItemClickListener;
import listeners.NavigationActionListener;
import callbacks.ItemActionListener;

import model.Item;

import types.ActionType;
import types.NavigationButton;

import requests.ProfileLoadRequest;
import requests.ProfileRemovalRequest;
import requests.ProfileListQuery;

import results.DeleteResultEvent;
import responses.ProfileLoadResult;
import results.ProfileListResult;
import responses.ResponseListener;

import state.AppState;

public class EditProfileActivity extends AppCompatActivity implements NavigationActionListener,
        ItemClickListener,
        ItemActionListener,
        ActionListener,
        ResponseListener {
    public static final int DEFAULT_INT = 0;

    /**
     * Kept as fields so onResponse and the Back handlers can reach the fragments after they are
     * attached.
     */
    public NavigationBarFragment navigationBar;
    public GridViewFragment profileListFragment;
    public ProfileFormFragment profileFormFragment;

    /**
     * Id of the profile loaded into the form. It stays 0 until a ProfileLoadResult succeeds, and
     * the delete request sends it.
     */
    public long profileId;
    /**
     * Last text entered in the search dialog. Every onResume resets it to null. It prefills the
     * dialog and is passed to showFilteredItems each time the grid is redrawn.
     */
    public String searchQuery;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,
                new FlurryEvent.Params()
                        .putString(FlurryEvent.Param.CONTENT_NAME, "EditProfileActivity"));

        DialogHelper.showLoading(this,
                getString(R.string.loading),
                getString(R.string.loading));
        DialogHelper.initActivity(this);

        ArrayList<NavigationButton> buttons = new ArrayList<>();
        buttons.add(NavigationButton.Back);
        buttons.add(NavigationButton.Search);
        navigationBar = NavigationBarFragment.newInstance(
                R.drawable.ic_edit_profile,
                R.string.edit_profile,
                buttons,
                this);

        GridViewFragment gridViewFragment = new GridViewFragment();
        // The grid starts empty; onResponse replaces its items once the ProfileListQuery answers.
        gridViewFragment.items = new ArrayList<>();
        gridViewFragment.hasParentalControl = false;
        // With this as callback, grid clicks arrive in onItemAction.
        gridViewFragment.callback = this;
        profileListFragment = gridViewFragment;

        ProfileFormFragment formFragment = new ProfileFormFragment();
        // Edit mode keeps the form for changing an existing profile; onResponse fills it when a
        // ProfileLoadResult arrives.
        formFragment.mode = ActionType.Edit;
        profileFormFragment = formFragment;

        getSupportFragmentManager().beginTransaction()
                .add(R.id.navigationBarFragmentContainerView, navigationBar)
                .add(R.id.profileFragmentContainerView, profileListFragment)
                .add(R.id.profileFormFragmentContainerView, profileFormFragment)
                .commit();

        // Sets the shared AppState flag. No method in this class sets it back.
        AppState.isEditingProfiles = true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Whether the grid container is visible decides the screen state. If it is visible,
            // Back leaves for ProfileActivity. If not, the form is showing: Back hides it, shows
            // the grid, points focus from the bar's Back button at the grid, shows Search and
            // hides Delete.
            if (EditProfileActivity.this.findViewById(R.id.profileFragmentContainerView)
                    .getVisibility()
                    == View.VISIBLE) {
                DialogHelper.showLoading(this,
                        getString(R.string.loading),
                        getString(R.string.loading));
                Intent intent = new Intent(EditProfileActivity.this, ProfileActivity.class);
                startActivitySafely(this, intent);
                finish();
            } else {
                EditProfileActivity.this.findViewById(R.id.profileFragmentContainerView)
                        .setVisibility(View.VISIBLE);
                EditProfileActivity.this.findViewById(R.id.navigation_bar_back_button)
                        .setNextFocusDownId(R.id.profileFragmentContainerView);
                EditProfileActivity.this.findViewById(R.id.profileFormFragmentContainerView)
                        .setVisibility(View.GONE);
                navigationBar.setButtonVisible(NavigationButton.Search, true);
                navigationBar.setButtonVisible(NavigationButton.Delete, false);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Reached only after Back was handled.
        return false;
    }

    @Override
    public final void onActionIgnored(ActionType actionType) {
        // No action required here!
    }

    @Override
    public final void onAction(ActionType actionType) {
        // Back repeats the logic of onKeyDown, so the on-screen button and the hardware key behave
        // the same.
        switch (actionType) {
            case Back:
                if (EditProfileActivity.this.findViewById(R.id.profileFragmentContainerView)
                        .getVisibility()
                        == View.VISIBLE) {
                    DialogHelper.showLoading(this,
                            getString(R.string.loading),
                            getString(R.string.loading));
                    Intent intent = new Intent(this, ProfileActivity.class);
                    startActivitySafely(this, intent);
                    finish();
                } else {
                    EditProfileActivity.this.findViewById(R.id.profileFragmentContainerView)
                            .setVisibility(View.VISIBLE);
                    EditProfileActivity.this.findViewById(R.id.navigation_bar_back_button)
                            .setNextFocusDownId(R.id.profileFragmentContainerView);
                    EditProfileActivity.this.findViewById(R.id.profileFormFragmentContainerView)
                            .setVisibility(View.GONE);
                    navigationBar.setButtonVisible(NavigationButton.Search, true);
                    navigationBar.setButtonVisible(NavigationButton.Delete, false);
                }
                break;
            case Delete:
                // The confirm dialog gets this activity and ActionType.Delete, which
                // onActionSelected checks before deleting.
                DialogHelper.showConfirmDialog(this,
                        getString(R.string.delete),
                        getString(R.string.are_you_sure),
                        this,
                        ActionType.Delete);
                break;
            case Search:
                // A text dialog reused for search, prefilled with the last query. Its answer
                // returns through onPasswordChecked tagged with ActionType.Search.
                DialogHelper.showPasswordDialog(this,
                        getString(R.string.search),
                        getString(R.string.profile_name),
                        false,
                        this,
                        searchQuery,
                        ActionType.Search,
                        50);
                break;
        }
    }

    @Override
    public final void onExitRequested() {
        // No action required here!
    }

    @Override
    public final void onItemAction(ActionType actionType, Item item) {
        // The answer comes back through onResponse, since this activity is the task's
        // listener.
        if (actionType == ActionType.ItemClick) {
            DialogHelper.showLoading(this,
                    getString(R.string.loading),
                    getString(R.string.loading));
            // Each request gets a new RequestTask, with this activity as the listener.
            RequestTask task = new RequestTask();
            task.callback = this;
            ProfileLoadRequest request = new ProfileLoadRequest();
            // The clicked grid item's id picks the profile to load.
            request.profileId = item.id;
            task.execute(this, request);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same flow as in CreateProfileActivity: a granted code 44 opens the M3U chooser for the
        // form's current instance.
        if (requestCode == 44) {
            // An interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DialogHelper.showFileChooser(this,
                        false,
                        false,
                        DialogHelper.m3uMimeTypes,
                        null,
                        ProfileFormFragment.fileChooserLauncher,
                        ActionType.M3uSelect,
                        ProfileFormFragment.currentInstance);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Shown on every resume. It is hidden by a successful ProfileLoadResult or 500 ms after
        // the window gains focus.
        DialogHelper.showLoading(this,
                getString(R.string.loading),
                getString(R.string.loading));

        findViewById(R.id.navigation_bar_back_button).setNextFocusDownId(R.id.sprProfileType);
        // This second call replaces the first, so pressing down from the Back button reaches the
        // grid.
        findViewById(R.id.navigation_bar_back_button).setNextFocusDownId(R.id.profileFragmentContainerView);
        // Pressing down from the Delete button moves to the form's type spinner, which only
        // matters while the form is showing.
        findViewById(R.id.navigation_bar_delete_button).setNextFocusDownId(R.id.sprProfileType);

        // Clears the filter from an earlier visit, so the reloaded list is drawn with a null query
        // and the dialog opens empty.
        searchQuery = null;

        // The result arrives in onResponse.
        RequestTask task = new RequestTask();
        task.callback = this;
        task.execute(EditProfileActivity.this,
                new ProfileListQuery());
    }

    @Override
    public final void onResponse(Object statusObject) {
        // Results are told apart by their class. For each kind, status 1 means success; any other
        // value shows result.message in a warning.
        if (statusObject instanceof ProfileListResult) {
            ProfileListResult result = (ProfileListResult) statusObject;
            if (result.status == 1) {
                // The grid items are rebuilt from the fresh profile list before the current filter
                // is applied.
                profileListFragment.items = AppState.toGridItems(this, result.profiles);
                profileListFragment.showFilteredItems(searchQuery);

                // With no profiles, or a null list, Search is hidden because there is nothing to
                // filter. DEFAULT_INT is 0.
                if (result.profiles == null || result.profiles.size() == DEFAULT_INT) {
                    navigationBar.setButtonVisible(NavigationButton.Search, false);
                }
            } else {
                DialogHelper.showMessage(this,
                        getString(R.string.warning),
                        getString(R.string.unknown_error),
                        result.message);
            }
            // Runs after both branches, so on a failed query the grid is redrawn with whatever
            // items it already had.
            profileListFragment.showFilteredItems(searchQuery);
        } else if (statusObject instanceof DeleteResultEvent) {
            DeleteResultEvent result = (DeleteResultEvent) statusObject;
            // After a delete, returning to ProfileActivity lets that screen show the list without
            // the removed profile.
            if (result.status == 1) {
                DialogHelper.showLoading(this,
                        getString(R.string.loading),
                        getString(R.string.loading));
                Intent intent = new Intent(EditProfileActivity.this, ProfileActivity.class);
                startActivitySafely(this, intent);
                finish();
            } else {
                DialogHelper.showMessage(this,
                        getString(R.string.warning),
                        getString(R.string.unknown_error),
                        result.message);
            }
        } else if (statusObject instanceof ProfileLoadResult) {
            ProfileLoadResult result = (ProfileLoadResult) statusObject;
            if (result.status == 1) {
                ProfileFormFragment form = profileFormFragment;
                Profile profile = result.profile;
                form.resetOnTypeChangeFlag = false;
                // Each type maps to a fixed spinner position from 1 for Mac to 5 for
                // VideoOrAudioUrl, so position 0 is never chosen here. For example, an M3uUrl
                // profile selects position 3.
                switch (profile.Type) {
                    case Mac:
                        form.profileTypeSpinner.setSelection(1);
                        break;
                    case M3uFile:
                        form.profileTypeSpinner.setSelection(2);
                        break;
                    case M3uUrl:
                        form.profileTypeSpinner.setSelection(3);
                        break;
                    case XtreamCodesApi:
                        form.profileTypeSpinner.setSelection(4);
                        break;
                    case VideoOrAudioUrl:
                        form.profileTypeSpinner.setSelection(5);
                        break;
                    default:
                        break;
                }
                // The form's lastUpdate is given the profile Id, and colorIndex the stored color
                // index.
                form.lastUpdate = profile.Id;
                form.colorIndex = profile.Color;
                form.nameField.setText(profile.Name);
                form.profileType = profile.Type;
                // A field the profile does not have is cleared, so nothing stays from an earlier
                // profile shown in the form.
                if (profile.FilePath != null) {
                    form.fileUri = Uri.parse(profile.FilePath);
                } else {
                    form.fileUri = null;
                }
                // The file name is shown as stored, even when it is null.
                form.fileName = profile.FileName;
                form.selectedFileField.setText(form.fileName);
                if (profile.Url != null) {
                    form.siteUrlField.setText(profile.Url);
                } else {
                    form.siteUrlField.setText("");
                }
                if (profile.User != null) {
                    form.userField.setText(profile.User);
                } else {
                    form.userField.setText("");
                }
                if (profile.Pass != null) {
                    form.passField.setText(profile.Pass);
                } else {
                    form.passField.setText("");
                }
                if (profile.Mac != null) {
                    form.macField.setText(profile.Mac);
                } else {
                    form.macField.setText("");
                }
                // The position can only be chosen when there is more than one profile
                if (DialogHelper.profileCount > 1L) {
                    // The slider starts at the stored Position and its top is set to the profile
                    // count. For example, with 3 profiles a profile at position 2 shows 2 on a
                    // scale that ends at 3.
                    form.positionSlider.setValue(profile.Position);
                    form.positionSlider.setValueTo(DialogHelper.profileCount);
                } else {
                    form.positionLabel.setVisibility(View.GONE);
                    form.positionSlider.setVisibility(View.GONE);
                }
                form.parentalSwitch.setChecked(profile.IsEnabledParentalControl);
                // The stored color is an index; getProfileColor turns it into the color drawn on
                // the button.
                form.colorButton.setBackgroundColor(
                        DialogHelper.getProfileColor(form.rootView.getContext(), profile.Color));

                // Kept for the delete request sent from onActionSelected.
                profileId = result.profile.Id;

                // Swaps the grid for the form and chains focus from the Back button to the type
                // spinner, which also gets focus at once for key navigation.
                EditProfileActivity.this.findViewById(R.id.profileFragmentContainerView)
                        .setVisibility(View.GONE);
                EditProfileActivity.this.findViewById(R.id.navigation_bar_back_button)
                        .setNextFocusDownId(R.id.sprProfileType);
                EditProfileActivity.this.findViewById(R.id.profileFormFragmentContainerView)
                        .setVisibility(View.VISIBLE);

                EditProfileActivity.this.findViewById(R.id.sprProfileType).requestFocus();

                // While the form shows, Search is hidden and Delete is offered, which is the only
                // path to onActionSelected with Delete.
                navigationBar.setButtonVisible(NavigationButton.Search, false);
                navigationBar.setButtonVisible(NavigationButton.Delete, true);

                // The loading dialog is hidden here only on success. A failed load shows a
                // message, and the dialog is left to onWindowFocusChanged.
                DialogHelper.hideLoading();
            } else {
                DialogHelper.showMessage(this,
                        getString(R.string.warning),
                        getString(R.string.unknown_error),
                        result.message);
            }
        }
    }

    @Override
    public final void onPasswordChecked(String query, ActionType actionType) {
        // The query is stored so that onResponse applies it again whenever the list is redrawn.
        if (actionType == ActionType.Search) {
            searchQuery = query;
            profileListFragment.showFilteredItems(query);
        }
    }

    @Override
    public final void onActionSelected(ActionType actionType) {
        // Reached after the confirm dialog from onAction accepts a delete. The removal uses the id
        // stored by the last successful profile load.
        if (actionType == ActionType.Delete) {
            DialogHelper.showLoading(this,
                    getString(R.string.loading),
                    getString(R.string.loading));
            RequestTask task = new RequestTask();
            task.callback = EditProfileActivity.this;
            ProfileRemovalRequest request = new ProfileRemovalRequest();
            request.profileId = profileId;
            task.execute(this, request);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides loading 500 ms after the window regains focus. Otherwise, the loading shown in
            // onCreate and onResume is hidden only by a successful ProfileLoadResult.
            Handler handler = new Handler();
            handler.postDelayed(() -> DialogHelper.hideLoading(), 500);
        }
    }

    /**
     * Same helper as in CreateProfileActivity: it logs a fixed line, skips a null intent and
     * otherwise starts the activity.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
