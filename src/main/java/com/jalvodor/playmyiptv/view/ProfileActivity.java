/*
 * Lists the user's profiles, applies parental control and opens the chosen profile through a chain
 * of asynchronous requests whose results all come back to onResponse. onCreate builds the
 * navigation bar and an empty grid. Each onResume fetches the app configuration, and its
 * SettingsResult triggers the profile list. A ProfileListResult fills the grid and may replay a
 * tap on the last played profile. A tap sends a ProfileLoadRequest, and its ProfileLoadResult
 * opens the profile, possibly after a password check in onPasswordChecked; the final AccountResult
 * leads to GroupActivity. Shared state lives in static AppState fields plus pendingPassword and
 * searchQuery.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import util.ProfileSettingsSetupTask;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import types.ActionType;
import types.NavigationButton;

import app.profile.GridViewFragment;
import app.profile.NavigationBarFragment;

import java.util.ArrayList;
import java.util.Calendar;

import listeners.NavigationActionListener;
import callbacks.ItemActionListener;
import listeners.ItemClickListener;

import app.models.Channel;
import model.Item;

import app.player.ChannelPlayerFragment;

import requests.AccountRequest;
import requests.ProfileLoadRequest;
import requests.AppConfigRequest;
import requests.LoginRequest;
import requests.M3uFileRequest;
import requests.M3uUrlRequest;
import requests.ProfileListQuery;

import response.AccountResult;
import responses.ProfileLoadResult;
import responses.SettingsResult;
import results.ProfileListResult;
import responses.ResponseListener;

import state.AppState;

import utils.CrashHandler;
import util.DialogHelper;
import util.RequestTask;

/**
 * Implements the navigation, grid item, dialog and request listener interfaces, so this one object
 * receives button presses, grid taps, password dialog results and every RequestTask result.
 */
public class ProfileActivity extends AppCompatActivity implements NavigationActionListener, ItemClickListener, ItemActionListener, ResponseListener {
    public static final int INITIAL_STATE = 0;

    /**
     * Parental password copied from AppState when a password dialog opens; onPasswordChecked
     * compares the typed text against this value.
     */
    public String pendingPassword;
    /**
     * Text of the current search filter, applied to the grid after each profile list load and used
     * to prefill the search dialog; null means no filter.
     */
    public String searchQuery;
    public GridViewFragment profileFragment = null;
    public NavigationBarFragment navigationFragment = null;
    /**
     * Deadline in epoch milliseconds for a second back press to exit; it starts at 0, so the first
     * press always lands in the toast branch of onKeyDown.
     */
    public long lastBackPressTime = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Installs a process-wide handler for uncaught exceptions, replacing any earlier one each
        // time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // Log an event when the ProfileActivity created
        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED, new FlurryEvent.Params()
                .putString(FlurryEvent.Param.CONTENT_NAME, "ProfileActivity"));

        // Show loading message
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        // Setup dialog buttons and sizes
        DialogHelper.initActivity(this);

        // Configure navigation bar
        ArrayList<NavigationButton> navigationButtons = new ArrayList<>();
        navigationButtons.add(NavigationButton.FastPlay);
        navigationButtons.add(NavigationButton.Edit);
        navigationButtons.add(NavigationButton.Search);
        navigationButtons.add(NavigationButton.Settings);
        navigationButtons.add(NavigationButton.Info);
        navigationButtons.add(NavigationButton.Exit);
        this.navigationFragment = NavigationBarFragment.newInstance(R.drawable.ic_profile, R.string.tv_profile_list, navigationButtons, this);


        // Create the profile gridview, filled once the profile list is loaded
        GridViewFragment frag = new GridViewFragment();
        // Starts with an empty item list so the grid can be attached before any data exists;
        // onResponse replaces it when the profile list arrives.
        frag.items = new ArrayList<>();
        frag.hasParentalControl = true;

        // Grid taps and the create action are routed to onItemAction on this activity.
        frag.callback = this;

        this.profileFragment = frag;

        // Add navigation and gridview fragments to the view
        getSupportFragmentManager().beginTransaction()
                .add(R.id.navigationBarFragmentContainerView, this.navigationFragment)
                .add(R.id.profileFragmentContainerView, this.profileFragment)
                .commit();
    }

    /**
     * Dispatches on the current profile's type. The four network-backed types go through a
     * RequestTask, and their result comes back in onResponse. A plain video or audio URL skips
     * any request and goes straight to the player.
     */
    public final void openProfile() {
        // Show loading
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        // Start opening the profile
        RequestTask task = new RequestTask();
        // The request's result is delivered to onResponse, which branches on the result's class.
        task.callback = this;
        // Exactly one branch runs per profile type; a type outside these five starts nothing, and
        // the loading overlay shown above stays up.
        if (AppState.profile.Type == ProfileType.M3uFile) {
            M3uFileRequest request = new M3uFileRequest();
            request.profile = AppState.profile;
            task.execute(this, request);
        } else if (AppState.profile.Type == ProfileType.M3uUrl) {
            M3uUrlRequest request = new M3uUrlRequest();
            request.profile = AppState.profile;
            task.execute(this, request);
        } else if (AppState.profile.Type == ProfileType.XtreamCodesApi) {
            LoginRequest request = new LoginRequest();
            request.profile = AppState.profile;
            task.execute(this, request);
        } else if (AppState.profile.Type == ProfileType.Mac) {
            AccountRequest request = new AccountRequest();
            request.profile = AppState.profile;
            task.execute(this, request);
        } else if (AppState.profile.Type == ProfileType.VideoOrAudioUrl) {
            // The player's channel list is static and is replaced by a single channel built from
            // the profile's name and URL, with a fixed id of 1.
            ChannelPlayerFragment.channels = new ArrayList<>();
            Channel newChannel = new Channel();
            newChannel.id = 1L;
            newChannel.name = AppState.profile.Name;
            newChannel.url = AppState.profile.Url;
            ChannelPlayerFragment.channels.add(newChannel);

            startActivitySafely(this, new Intent(this, VideoPlayerActivity.class));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        // Clearing the query means the grid is shown unfiltered after every return to this screen.
        this.searchQuery = null;

        // Hide edit and search buttons by default
        navigationFragment.setButtonVisible(NavigationButton.Edit, false);
        navigationFragment.setButtonVisible(NavigationButton.Search, false);

        // Request the app configuration; the profile list is requested once it arrives
        RequestTask getProfilesTask = new RequestTask();
        getProfilesTask.callback = this;
        AppConfigRequest appConfigRequest = new AppConfigRequest();
        // Only the app configuration is requested here. The profile list is requested from
        // onResponse after the configuration arrives, so the parental settings are in place
        // before any profile can be opened.
        getProfilesTask.execute(this, appConfigRequest);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: the deadline has passed, so a toast is shown and the deadline becomes
            // now plus 3 seconds. For example, a press at 10,000 ms sets 13,000, and a second
            // press at 12,000 ms reaches finishAffinity, closing all activities in the task.
            if (lastBackPressTime < System.currentTimeMillis()) {
                Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.SECOND, 3);
                lastBackPressTime = calendar.getTime().getTime();
            } else {
                finishAffinity();
            }

            // For the back key super.onKeyDown is never called, so its default handling is skipped
            // in both branches.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onActionIgnored(ActionType action) {
    }

    @Override
    public final void onItemAction(ActionType action, Item item) {
        // The overlay is shown for both actions; the Create branch removes it again before opening
        // the password dialog.
        DialogHelper.showLoading(ProfileActivity.this, getString(R.string.loading), getString(R.string.loading));

        switch (action) {
            // Only the item's id is used; the loaded profile comes back as a ProfileLoadResult.
            case ItemClick: {
                RequestTask task = new RequestTask();
                task.callback = this;
                ProfileLoadRequest request = new ProfileLoadRequest();
                request.profileId = item.id;
                task.execute(this, request);
            }
            break;
            case Create:
                if (AppState.parentalEnabled) {
                    // The expected password is captured when the dialog opens. onPasswordChecked
                    // compares against this copy, not against AppState.
                    this.pendingPassword = AppState.parentalPassword;

                    // The loading overlay goes, so a wrong or cancelled password leaves the screen
                    // usable.
                    DialogHelper.hideLoading();
                    // The typed password comes back to onPasswordChecked tagged
                    // CheckAccessPassCreate.
                    DialogHelper.showPasswordDialog(this, getString(R.string.parental_control), getString(R.string.password), true, this, "", ActionType.CheckAccessPassCreate, 10);
                } else {
                    // Without parental control the create screen opens directly and this activity
                    // finishes.
                    startActivitySafely(this, new Intent(ProfileActivity.this, CreateProfileActivity.class));
                    finish();
                }
                break;
        }
    }

    @Override
    public final void onAction(ActionType action) {
        switch (action) {
            case Search:
                // The same text-entry dialog serves as the search box, prefilled with the current
                // query; the entered text returns to onPasswordChecked tagged Search.
                DialogHelper.showPasswordDialog(this, getString(R.string.search), getString(R.string.profile_name), false, this, this.searchQuery, ActionType.Search, 50);

                break;
            // Info, FastPlay and Edit each show the overlay, start their activity and finish this
            // one; any other action, such as Settings or Exit, does nothing in this switch.
            case Info:
                DialogHelper.showLoading(ProfileActivity.this, getString(R.string.loading), getString(R.string.loading));
                startActivitySafely(ProfileActivity.this, new Intent(this, InfoActivity.class));
                finish();
                break;
            case FastPlay: {
                DialogHelper.showLoading(ProfileActivity.this, getString(R.string.loading), getString(R.string.loading));
                startActivitySafely(ProfileActivity.this, new Intent(this, FastPlayActivity.class));
                finish();
            }
            break;
            case Edit: {
                DialogHelper.showLoading(ProfileActivity.this, getString(R.string.loading), getString(R.string.loading));
                startActivitySafely(ProfileActivity.this, new Intent(this, EditProfileActivity.class));
                finish();
            }
            break;
        }
    }

    @Override
    public final void onResponse(Object parameter) {
        // Response to the AppConfigRequest sent from onResume.
        if (parameter instanceof SettingsResult) {
            SettingsResult response = (SettingsResult)parameter;

            // Status 1 is success; only then is the profile list requested, so a failed
            // configuration load leaves the grid as it was.
            if (response.status == 1) {
                AppState.parentalEnabled = response.data.isEnabledParentalControl;
                AppState.parentalPassword = response.data.parentalControlPassword;
                // The unlock is reset on every configuration load, so a password is needed again
                // after each resume.
                AppState.isParentalControlUnlocked = false;
                AppState.configLoaded = true;

                RequestTask getProfilesTask = new RequestTask();
                getProfilesTask.callback = this;
                ProfileListQuery profileListRequest = new ProfileListQuery();
                getProfilesTask.execute(this, profileListRequest);
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), response.message);
            }

            return;
        }

        // Result of opening a profile
        if (parameter instanceof AccountResult) {
            AccountResult accountInfo = (AccountResult) parameter;
            // The loading overlay goes before a message, so the screen stays usable after it.
            DialogHelper.hideLoading();
            // Code 1 is success; codes 6, 7, 8 and 10 to 14 each map to a fixed message, and any
            // other code shows the generic error with the result's own error text.
            if (accountInfo.code == 1) {
                // Open the group list
                DialogHelper.showLoading(ProfileActivity.this, getString(R.string.loading), getString(R.string.loading));

                // The groups are stored in AppState before GroupActivity starts, and this activity
                // then finishes.
                AppState.categoryGroups = accountInfo.groups;
                startActivitySafely(ProfileActivity.this, new Intent(ProfileActivity.this, GroupActivity.class));
                ProfileActivity.this.finish();
            } else if (accountInfo.code == 6) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.file_not_exists), null);
            } else if (accountInfo.code == 8) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.profile_not_exists), null);
            } else if (accountInfo.code == 7) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.bad_url), null);
            } else if (accountInfo.code == 10) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unable_to_connectoHost), null);
            } else if (accountInfo.code == 11) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.socket_exception), null);
            } else if (accountInfo.code == 12) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.timeout), null);
            } else if (accountInfo.code == 13) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.access_denied), null);
            } else if (accountInfo.code == 14) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.response_format_error), null);
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), accountInfo.error);
            }

            return;
        }

        // Profile list loaded
        if (parameter instanceof ProfileListResult) {
            ProfileListResult profileListResult = (ProfileListResult) parameter;

            // Status 1 is success; on failure the grid keeps its previous items and only the error
            // message is shown.
            if (profileListResult.status == 1) {
                // Set total count
                DialogHelper.profileCount = profileListResult.profiles.size();

                // Update profiles for the gridview
                GridViewFragment frag = this.profileFragment;
                // Profiles are converted to grid items, then the current search filter is applied
                // to them.
                frag.items = AppState.buildItems(this, profileListResult.profiles);
                frag.showFilteredItems(this.searchQuery);

                // Update navigation buttons
                if (profileListResult.profiles != null && profileListResult.profiles.size() != 0) {
                    this.navigationFragment.setButtonVisible(NavigationButton.Edit, true);
                    this.navigationFragment.setButtonVisible(NavigationButton.Search, true);
                } else {
                    this.navigationFragment.setButtonVisible(NavigationButton.Edit, false);
                    this.navigationFragment.setButtonVisible(NavigationButton.Search, false);
                }
            } else {
                // Show error
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), profileListResult.message);
            }

            // Runs on success and failure alike, so the grid always reflects the current query.
            this.profileFragment.showFilteredItems(this.searchQuery);

            // Auto-resume replays a tap on the last played profile: with resumeLastPlayed on,
            // stopAutoLoad off and a stored profileId of 5, an Item with id 5 goes to
            // onItemAction, which sends a ProfileLoadRequest. The overlay stays up because the
            // load continues.
            if (AppState.resumeLastPlayed && !AppState.stopAutoLoad && AppState.lastPlayed.profileId > 0) {
                Item item = new Item();
                item.id = AppState.lastPlayed.profileId;
                onItemAction(ActionType.ItemClick, item);
            } else {
                DialogHelper.hideLoading();

                // The flag is cleared after the first display, so later list loads in the same
                // process skip the disclaimer.
                if (AppState.showDisclaimer) {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.disclaimer_text), null);
                    AppState.showDisclaimer = false;
                }
            }

            return;
        }

        // Result of loading the selected profile
        if (parameter instanceof ProfileLoadResult) {
            ProfileLoadResult editResult = (ProfileLoadResult) parameter;
            // The loading overlay goes before a password dialog or message; opening the profile
            // shows it again.
            DialogHelper.hideLoading();

            // Check result code and process if successful
            if (editResult.status == 1) {
                // The chosen profile becomes current, and the group list, content type and
                // category are reset so the next screens start fresh.
                AppState.profile = editResult.profile;
                AppState.categoryGroups = new ArrayList<>();
                AppState.contentType = 0;
                AppState.categoryId = null;

                // A password is asked only when parental control is on globally and this profile
                // is also flagged for it.
                if (AppState.parentalEnabled && editResult.profile.IsEnabledParentalControl) {
                    // The expected password is captured now; onPasswordChecked uses this copy.
                    this.pendingPassword = AppState.parentalPassword;

                    // Ask for the parental password
                    DialogHelper.showPasswordDialog(ProfileActivity.this, getString(R.string.parental_control), getString(R.string.password), true, this, "", ActionType.CheckAccessPass, 10);
                } else {
                    openProfile();
                }
            } else {
                // A profile that cannot be opened, such as a deleted last-played one, ends the
                // auto-resume.
                AppState.stopAutoLoad = true;
                // Show warning
                DialogHelper.showMessage(ProfileActivity.this, getString(R.string.warning), getString(R.string.unknown_error), editResult.message);
            }

            return;
        }
    }

    @Override
    public final void onPasswordChecked(String password, ActionType action) {
        switch (action) {
            case CheckAccessPass:
                // A match marks parental control as unlocked and opens the profile; a mismatch
                // only shows a warning, and the user must tap the profile again.
                if (password.equals(this.pendingPassword)) {
                    AppState.isParentalControlUnlocked = true;
                    openProfile();
                } else {
                    // Show wrong password warning
                    DialogHelper.showMessage(ProfileActivity.this, getString(R.string.warning), getString(R.string.wrong_password), null);
                }

                break;
            case CheckAccessPassCreate:
                // On a match the create screen opens and this activity finishes; a mismatch leaves
                // the profile list in place.
                if (password.equals(this.pendingPassword)) {
                    DialogHelper.showLoading(ProfileActivity.this, getString(R.string.loading), getString(R.string.loading));
                    startActivitySafely(ProfileActivity.this, new Intent(this, CreateProfileActivity.class));
                    this.finish();
                } else {
                    // Show wrong password warning
                    DialogHelper.showMessage(ProfileActivity.this, getString(R.string.warning), getString(R.string.wrong_password), null);
                }

                break;
            case Search:
                // The query is kept so the next search dialog opens prefilled and a later list
                // load in this session keeps the filter.
                this.searchQuery = password;
                this.profileFragment.showFilteredItems(password);
                break;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Each time the window gains focus, ProfileSettingsSetupTask is posted 500 ms later on
            // the looper of the calling thread, here the main thread.
            final int delay = 500;
            Handler handler = new Handler();
            handler.postDelayed(new ProfileSettingsSetupTask(this, 10), delay);
        }
    }

    // Starts the activity through the SafeDK wrapper, skipping a null intent
    public static void startActivitySafely(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns quietly instead of reaching Context.startActivity.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
