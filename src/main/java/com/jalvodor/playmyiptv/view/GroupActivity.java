/*
 * Builds the content-group menu from the shared AppState. onCreate enables a button for each of
 * the four category groups that has categories, except that a Mac profile whose group holds only
 * an empty "*" category first gets a channel fetch, with the group number recorded in
 * currentGroup. onResume strips favorites categories inserted earlier, requests the favorites
 * again, and tries to resume the last played group through autoSelectTab. onResponse enables the
 * fetched group's button and calls autoSelectTab with that group, or splits a favorites list by
 * group type into new favorites categories placed first in each group.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listeners.NavigationActionListener;
import app.listeners.GroupClickListener;
import app.listeners.GroupSecondClickListener;
import app.listeners.GroupThirdClickListener;
import app.models.Category;
import app.models.CategoryGroup;
import app.models.Channel;
import app.models.RawChannel;
import types.ActionType;
import types.NavigationButton;
import app.profile.NavigationBarFragment;
import requests.ChannelListRequest;
import requests.FavoritesQuery;
import response.ChannelListResponse;
import responses.FavoriteListResult;
import responses.ResponseListener;
import state.AppState;
import theme.ThemeColors;
import utils.CategoryUtils;
import utils.CrashHandler;
import util.DialogHelper;
import util.RequestTask;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;

import java.util.ArrayList;

import player.ActivityClickListener;
import ui.player.ButtonClickHandler;

/**
 * Menu screen with one button per content group: TV, VOD, series and radios, taken from
 * AppState.categoryGroups entries 0 to 3. Results of RequestTask calls come back through
 * onResponse.
 */
public class GroupActivity extends AppCompatActivity implements NavigationActionListener, ResponseListener {

    /**
     * Marks that no channel fetch is pending in currentGroup, and that AppState.lastPlayed has no
     * group type in autoSelectTab.
     */
    public static final int NONE = 0;

    /**
     * Only one value is kept. If several groups need loading, each later branch overwrites the
     * earlier one, and onResponse enables the button for this value alone.
     */
    public int currentGroup;

    /**
     * Only Back is handled, with the same steps as the hardware back key in onKeyDown; any other
     * action is ignored.
     */
    @Override
    public final void onAction(ActionType actionType) {
        // Setting stopAutoLoad before leaving makes autoSelectTab skip any pending playback until
        // the flag is cleared.
        if (actionType == ActionType.Back) {
            DialogHelper.showLoading(this,getString(R.string.loading),getString(R.string.loading));

            AppState.stopAutoLoad = true;
            final Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);

            // finish removes this screen from the back stack, so going back from ProfileActivity
            // does not return here.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        // Replaces the process-wide default handler, so uncaught exceptions on any thread without
        // its own handler go to this CrashHandler, not only those raised in this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // The analytics event is logged only with a profile set, since its content type is read
        // from AppState.profile.Type.
        if (AppState.profile != null) {
            FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,
                    new FlurryEvent.Params()
                            .putString(FlurryEvent.Param.CONTENT_NAME, GroupActivity.class.getSimpleName())
                            .putString(FlurryEvent.Param.CONTENT_TYPE, CategoryUtils.profileTypeToString(AppState.profile.Type)));
        }

        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        DialogHelper.initActivity(this);

        //Navigation bar fragment
        final ArrayList<NavigationButton> navigationButtons = new ArrayList<>();
        navigationButtons.add(NavigationButton.Back);
        navigationButtons.add(NavigationButton.Exit);
        // The bar shows Back and Exit, and passing this as the NavigationActionListener routes the
        // bar's actions to onAction.
        final NavigationBarFragment navigationBarFragment = NavigationBarFragment.newInstance(R.drawable.ic_favorite, R.string.groups, navigationButtons, this);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.navigationBarFragmentContainerView, navigationBarFragment).commit();

        // Reset before the four group checks, so afterwards it holds the number of the last group
        // whose fetch was started, or NONE if none was.
        currentGroup = NONE;

        // Each of the four blocks reads a fixed index from 0 to 3, so a non-null categoryGroups
        // must hold at least four groups, and AppState.profile must be set whenever a group has
        // categories because its Type is read. A group with no categories leaves its button
        // untouched.
        if (AppState.categoryGroups != null && AppState.categoryGroups.get(0).categories.size() > 0) {
            // A Mac profile whose only category is "*" with no channels has not loaded its list
            // yet. The button stays untouched here and is enabled in onResponse once the fetch
            // returns channels.
            if (AppState.profile.Type == ProfileType.Mac && AppState.categoryGroups.get(0).categories.size() == 1 && AppState.categoryGroups.get(0).categories.get(0).id.equals("*") && AppState.categoryGroups.get(0).categories.get(0).channels.size() == 0) {
                DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                // Group numbers run from 1 to 4, one above the categoryGroups index, and are the
                // same numbers used in request.groupType and in the cases of onResponse and
                // autoSelectTab.
                currentGroup = 1;
                RequestTask task = new RequestTask();
                task.callback = this;
                final ChannelListRequest request = new ChannelListRequest();
                request.profile = AppState.profile;
                request.groupType = 1;
                request.categoryId = AppState.categoryGroups.get(0).categories.get(0).id;
                request.refresh = true;
                // The result comes back through task.callback into onResponse, which uses
                // currentGroup to decide which button to enable.
                task.execute(this, request);
            } else {
                if (AppState.profile.Type == ProfileType.Mac && AppState.categoryGroups.get(0).categories.size() == 1 && AppState.categoryGroups.get(0).categories.get(0).id.equals("*") && AppState.categoryGroups.get(0).categories.get(0).channels.size() == 0) {
                    AppState.categoryGroups.get(0).categories.get(0).channels = new ArrayList<>();
                    Channel ch = new Channel();
                    ch.url = "NeedToLoad";
                    AppState.categoryGroups.get(0).categories.get(0).channels.add(ch);
                }

                // Each group's button uses its own theme color attribute, and onResponse applies
                // the same attribute when it enables the button after a fetch, so the button looks
                // the same either way.
                MaterialButton button = findViewById(R.id.btn_tv);
                button.setEnabled(true);
                button.setBackgroundColor(ThemeColors.resolveColor(R.attr.color16, button));
                button.setOnClickListener(new GroupClickListener(this, 0));
            }
        }

        // Same steps as the TV block, for index 1, group number 2 and btn_vod.
        if (AppState.categoryGroups != null && AppState.categoryGroups.get(1).categories.size() > 0) {
            if (AppState.profile.Type == ProfileType.Mac && AppState.categoryGroups.get(1).categories.size() == 1 && AppState.categoryGroups.get(1).categories.get(0).id.equals("*") && AppState.categoryGroups.get(1).categories.get(0).channels.size() == 0) {
                DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                currentGroup = 2;
                RequestTask task = new RequestTask();
                task.callback = this;
                final ChannelListRequest request = new ChannelListRequest();
                request.profile = AppState.profile;
                request.groupType = 2;
                request.categoryId = AppState.categoryGroups.get(1).categories.get(0).id;
                request.refresh = true;
                task.execute(this, request);
            } else {
                if (AppState.profile.Type == ProfileType.Mac && AppState.categoryGroups.get(1).categories.size() == 1 && AppState.categoryGroups.get(1).categories.get(0).id.equals("*") && AppState.categoryGroups.get(1).categories.get(0).channels.size() == 0) {
                    AppState.categoryGroups.get(1).categories.get(0).channels = new ArrayList<>();
                    Channel ch = new Channel();
                    ch.url = "NeedToLoad";
                    AppState.categoryGroups.get(1).categories.get(0).channels.add(ch);
                }

                MaterialButton button = findViewById(R.id.btn_vod);
                button.setEnabled(true);
                button.setBackgroundColor(ThemeColors.resolveColor(R.attr.color11, button));
                button.setOnClickListener(new GroupSecondClickListener(this, 0));
            }
        }

        // Same steps as the TV block, for index 2, group number 3 and btn_series.
        if (AppState.categoryGroups != null && AppState.categoryGroups.get(2).categories.size() > 0) {
            if (AppState.profile.Type == ProfileType.Mac && AppState.categoryGroups.get(2).categories.size() == 1 && AppState.categoryGroups.get(2).categories.get(0).id.equals("*") && AppState.categoryGroups.get(2).categories.get(0).channels.size() == 0) {
                DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                currentGroup = 3;
                RequestTask task = new RequestTask();
                task.callback = this;
                final ChannelListRequest request = new ChannelListRequest();
                request.profile = AppState.profile;
                request.groupType = 3;
                request.categoryId = AppState.categoryGroups.get(2).categories.get(0).id;
                request.refresh = true;
                task.execute(this, request);
            } else {
                if (AppState.profile.Type == ProfileType.Mac && AppState.categoryGroups.get(2).categories.size() == 1 && AppState.categoryGroups.get(2).categories.get(0).id.equals("*") && AppState.categoryGroups.get(2).categories.get(0).channels.size() == 0) {
                    AppState.categoryGroups.get(2).categories.get(0).channels = new ArrayList<>();
                    Channel ch = new Channel();
                    ch.url = "NeedToLoad";
                    AppState.categoryGroups.get(2).categories.get(0).channels.add(ch);
                }

                MaterialButton button = findViewById(R.id.btn_series);
                button.setEnabled(true);
                button.setBackgroundColor(ThemeColors.resolveColor(R.attr.color4, button));
                button.setOnClickListener(new GroupThirdClickListener(this, 0));
            }
        }

        // Same steps as the TV block, for index 3, group number 4 and btn_radios.
        if (AppState.categoryGroups != null && AppState.categoryGroups.get(3).categories.size() > 0) {
            if (AppState.profile.Type == ProfileType.Mac && AppState.categoryGroups.get(3).categories.size() == 1 && AppState.categoryGroups.get(3).categories.get(0).id.equals("*") && AppState.categoryGroups.get(3).categories.get(0).channels.size() == 0) {
                DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                currentGroup = 4;
                RequestTask task = new RequestTask();
                task.callback = this;
                final ChannelListRequest request = new ChannelListRequest();
                request.profile = AppState.profile;
                request.groupType = 4;
                request.categoryId = AppState.categoryGroups.get(3).categories.get(0).id;
                request.refresh = true;
                task.execute(this, request);
            } else {
                if (AppState.profile.Type == ProfileType.Mac && AppState.categoryGroups.get(3).categories.size() == 1 && AppState.categoryGroups.get(3).categories.get(0).id.equals("*") && AppState.categoryGroups.get(3).categories.get(0).channels.size() > 0) {
                    AppState.categoryGroups.get(3).categories.get(0).channels = new ArrayList<>();
                    Channel ch = new Channel();
                    ch.url = "NeedToLoad";
                    AppState.categoryGroups.get(3).categories.get(0).channels.add(ch);
                }

                MaterialButton button = findViewById(R.id.btn_radios);
                button.setEnabled(true);
                button.setBackgroundColor(ThemeColors.resolveColor(R.attr.color6, button));
                button.setOnClickListener(new ButtonClickHandler(this, 3));
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called for the back key, so the default back handling does not
        // also run after this screen has started ProfileActivity and finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showLoading(this,getString(R.string.loading),getString(R.string.loading));

            AppState.stopAutoLoad = true;
            final Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);

            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Shown on every resume; on the profile branch autoSelectTab, called at its end, hides it
        // again.
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        // Everything below reads profile fields, so with no profile the else branch sends the user
        // back to ProfileActivity.
        if (AppState.profile != null) {
            // Gives the TV button the initial focus, so key navigation starts from it.
            findViewById(R.id.btn_tv).requestFocus();

            // The suffix is added only for a non-blank date, and the title is rebuilt from
            // R.string.groups each time, so repeated resumes do not append it twice; for example
            // the title becomes the groups label, " - ", the expiration label, ": " and the
            // trimmed date.
            if (AppState.profile != null && AppState.profile.ExpirationDate != null && !AppState.profile.ExpirationDate.trim().equals("")) {
                String expirationDate = " - ".concat(getString(R.string.expiration_date)).concat(": ").concat(AppState.profile.ExpirationDate.trim());

                final MaterialTextView editText = findViewById(R.id.navigation_bar_title);
                editText.setText(getString(R.string.groups).concat(expirationDate));
            }

            // Drops the favorites category that onResponse inserted at index 0. Without this,
            // every resume would stack another favorites entry when the fresh favorites arrive.
            // The id must match the one used at insertion.
            if (AppState.categoryGroups != null && AppState.categoryGroups.get(0).categories != null && AppState.categoryGroups.get(0).categories.size() > 0 && AppState.categoryGroups.get(0).categories.get(0).id.equals("_Fav_Tv")) {
                AppState.categoryGroups.get(0).categories.remove(0);
            }

            if (AppState.categoryGroups != null && AppState.categoryGroups.get(1).categories != null && AppState.categoryGroups.get(1).categories.size() > 0 && AppState.categoryGroups.get(1).categories.get(0).id.equals("_Fav_Vod")) {
                AppState.categoryGroups.get(1).categories.remove(0);
            }

            if (AppState.categoryGroups != null && AppState.categoryGroups.get(2).categories != null && AppState.categoryGroups.get(2).categories.size() > 0 && AppState.categoryGroups.get(2).categories.get(0).id.equals("_Fav_Series")) {
                AppState.categoryGroups.get(2).categories.remove(0);
            }

            if (AppState.categoryGroups != null && AppState.categoryGroups.get(3).categories != null && AppState.categoryGroups.get(3).categories.size() > 0 && AppState.categoryGroups.get(3).categories.get(0).id.equals("_Fav_Radios")) {
                AppState.categoryGroups.get(3).categories.remove(0);
            }

            // Favorites are fetched again on every resume. The answer arrives as a FavoriteListResult in
            // onResponse.
            final RequestTask task = new RequestTask();
            task.callback = this;
            final FavoritesQuery webQuery = new FavoritesQuery();
            // AppState.profile is known to be non-null here because of the enclosing branch.
            webQuery.profileId = AppState.profile.Id;
            task.execute(this, webQuery);

            if (currentGroup == NONE) {
                DialogHelper.hideLoading();
            }

            // Passing NONE matches currentGroup only when no channel fetch is pending. Otherwise
            // the click is deferred until onResponse calls this with the loaded group.
            autoSelectTab(NONE);
        } else {
            // Unlike the Back paths, this one leaves AppState.stopAutoLoad unchanged.
            DialogHelper.showLoading(this,getString(R.string.loading),getString(R.string.loading));

            final Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // A task is posted each time the window gains focus, with a 500 ms delay; the
            // no-argument Handler uses the looper of the calling thread, which for this callback
            // is the main thread.
            new Handler().postDelayed(new player.GroupSetupAndVlcProgressTask(this, 6), 500);
        }
    }

    /**
     * Hides the loading dialog, then clicks the button of AppState.lastPlayed's group when
     * resuming is on, the last played item belongs to the current profile with a group type, and
     * group equals currentGroup. Unless resuming is on and lastPlayed matches the profile with a
     * group type, AppState.stopAutoLoad is set, so later calls do nothing but hide the dialog
     * until the flag is cleared elsewhere. A mismatch between group and currentGroup leaves the
     * flag alone, so a later call can still click.
     */
    public final void autoSelectTab(int group) {

        DialogHelper.hideLoading();

        if (AppState.resumeLastPlayed && !AppState.stopAutoLoad) {

            if (AppState.lastPlayed.profileId == AppState.profile.Id && AppState.lastPlayed.groupType != NONE) {

                // When called from onResponse, currentGroup still equals the fetched group,
                // because onResponse resets it to NONE only after this call returns.
                if (currentGroup == group) {

                    View activeButton = null;

                    // lastPlayed.groupType uses the same 1 to 4 numbering as currentGroup; any
                    // other value leaves activeButton null and nothing is clicked.
                    switch (AppState.lastPlayed.groupType) {
                        case 1:
                            activeButton = findViewById(R.id.btn_tv);
                            break;
                        case 2:
                            activeButton = findViewById(R.id.btn_vod);
                            break;
                        case 3:
                            activeButton = findViewById(R.id.btn_series);
                            break;
                        case 4:
                            activeButton = findViewById(R.id.btn_radios);
                            break;
                    }

                    if (activeButton != null && activeButton.isEnabled()) {
                        // Only an enabled button is clicked, so a group whose button was never
                        // enabled in onCreate or onResponse is skipped; callOnClick runs the
                        // attached listener directly.
                        activeButton.callOnClick();
                    }
                }
            } else {
                // A pending playback for another profile, or one with no group, turns
                // auto-selection off by setting stopAutoLoad.
                AppState.stopAutoLoad = true;
            }
        } else {
            // Resuming is off or already stopped, so the flag is set to keep it stopped.
            AppState.stopAutoLoad = true;
        }
    }

    @Override
    public final void onResponse(Object data) {

        // Only these two result types are handled; any other object passed in is ignored.
        if (data instanceof ChannelListResponse) {
            ChannelListResponse resp = (ChannelListResponse) data;

            // Code 1 is handled as success; 14 shows a format warning and any other code shows the
            // generic error with resp.error as its detail.
            switch (resp.code) {

                case 1:

                    // The button to enable comes from currentGroup, not from the response, so the
                    // answer is tied to the last fetch started; a null or empty channel list
                    // enables nothing.
                    if (resp.channels != null && resp.channels.size() > 0 && currentGroup == 1) {
                        MaterialButton button = findViewById(R.id.btn_tv);
                        button.setEnabled(true);
                        button.setBackgroundColor(ThemeColors.resolveColor(R.attr.color16, button));
                        button.setOnClickListener(new ActivityClickListener(this, 2));

                        autoSelectTab(1);

                    } else if (resp.channels != null && resp.channels.size() > 0 && currentGroup == 2) {
                        MaterialButton button = findViewById(R.id.btn_vod);
                        button.setEnabled(true);
                        button.setBackgroundColor(ThemeColors.resolveColor(R.attr.color11, button));
                        button.setOnClickListener(new GroupClickListener(this, 1));

                        autoSelectTab(2);

                    } else if (resp.channels != null && resp.channels.size() > 0 && currentGroup == 3) {
                        MaterialButton button = findViewById(R.id.btn_series);
                        button.setEnabled(true);
                        button.setBackgroundColor(ThemeColors.resolveColor(R.attr.color4, button));
                        button.setOnClickListener(new GroupSecondClickListener(this, 1));

                        autoSelectTab(3);

                    } else if (resp.channels != null && resp.channels.size() > 0 && currentGroup == 4) {
                        MaterialButton button = findViewById(R.id.btn_radios);
                        button.setEnabled(true);
                        button.setBackgroundColor(ThemeColors.resolveColor(R.attr.color6, button));
                        button.setOnClickListener(new GroupThirdClickListener(this, 1));

                        autoSelectTab(4);
                    }

                    // Only the success case resets currentGroup. On code 14 or any other code it
                    // keeps the pending group, so onResume's autoSelectTab(NONE) no longer matches
                    // and the loading dialog is not hidden by the check on NONE there.
                    currentGroup = NONE;

                    break;
                case 14:
                    DialogHelper.showMessage(this,getString(R.string.warning),getString(R.string.response_format_error),null);
                    break;
                default:
                    DialogHelper.showMessage(this,getString(R.string.warning),getString(R.string.unknown_error),resp.error);
                    break;
            }
        } else if (data instanceof FavoriteListResult) {
            FavoriteListResult resp = (FavoriteListResult) data;
            // Any other status leaves AppState.rawChannels and all categories as they were.
            if (resp.status == 1) {
                // AppState.rawChannels and resp.data are the same list, so the size check and the
                // loop see the same entries.
                AppState.rawChannels = resp.data;

                // One list per group, filled in response order, each turned into a favorites
                // category below.
                ArrayList<Channel> catFavTV = new ArrayList<>();
                ArrayList<Channel> catFavVOD = new ArrayList<>();
                ArrayList<Channel> catFavSeries = new ArrayList<>();
                ArrayList<Channel> catFavRadios = new ArrayList<>();

                if (AppState.rawChannels.size() > 0) {
                    for (RawChannel rCh : resp.data) {

                        // Copies each raw favorite into a new Channel marked as favorite, keeping
                        // subGroupId as its categoryId.
                        Channel ch = new Channel();
                        ch.id = rCh.itemId;
                        ch.name = rCh.itemName;
                        ch.number = rCh.number;
                        ch.logoUrl = rCh.itemLogo;
                        ch.epgId = rCh.itemIdEpg;
                        ch.url = rCh.itemUrl;
                        ch.description = rCh.itemDescription;
                        ch.genres = rCh.itemGenres;
                        ch.year = rCh.itemYear;
                        ch.rating = rCh.itemRating;
                        ch.directors = rCh.itemDirectors;
                        ch.actors = rCh.itemActors;
                        ch.duration = rCh.duration;
                        ch.poster = rCh.poster;
                        ch.backdrop = rCh.itemScreenshotUrl;
                        ch.trailerId = rCh.itemYouTubeTrailer;
                        ch.season = rCh.season;
                        ch.episode = rCh.episode;
                        ch.extension = rCh.extension;
                        ch.added = rCh.itemAdded;
                        ch.archiveDays = rCh.archiveDays;
                        ch.favorite = true;
                        ch.categoryId = rCh.subGroupId;

                        // Results 0 to 3 pick the list, matching the categoryGroups index used
                        // when inserting below; any other value adds the item to none of them,
                        // though the marking loop that follows still runs for it.
                        switch (util.GroupTypeIndex.of(rCh.groupType)) {
                            case 0:
                                catFavTV.add(ch);
                                break;
                            case 1:
                                catFavVOD.add(ch);
                                break;
                            case 2:
                                catFavSeries.add(ch);
                                break;
                            case 3:
                                catFavRadios.add(ch);
                                break;
                        }

                        // For profiles other than Mac and XtreamCodesApi, also sets favorite on
                        // matching channels already loaded, found by group type, then category id,
                        // then channel id; this scans every channel of each matching category once
                        // per favorite.
                        if (!(AppState.profile.Type == ProfileType.Mac || AppState.profile.Type == ProfileType.XtreamCodesApi)) {
                            for (CategoryGroup catGroup : AppState.categoryGroups) {
                                if (catGroup.groupType == rCh.groupType) {
                                    for (Category cat : catGroup.categories) {
                                        if (rCh.subGroupId.equals(cat.id)) {
                                            for (Channel mCh : cat.channels) {
                                                if (mCh.id == rCh.itemId) {
                                                    mCh.favorite = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Each non-empty list becomes a category at index 0 with the id onResume looks for
                // when removing it; an empty list adds nothing, so a group without favorites keeps
                // its first category in place.
                if (catFavTV.size() > 0) {
                    Category cat = new Category();
                    cat.id = "_Fav_Tv";
                    cat.name = getString(R.string.favorites);
                    cat.channels = catFavTV;
                    AppState.categoryGroups.get(0).categories.add(0, cat);
                }

                if (catFavVOD.size() > 0) {
                    Category cat = new Category();
                    cat.id = "_Fav_Vod";
                    cat.name = getString(R.string.favorites);
                    cat.channels = catFavVOD;
                    AppState.categoryGroups.get(1).categories.add(0, cat);
                }

                if (catFavSeries.size() > 0) {
                    Category cat = new Category();
                    cat.id = "_Fav_Series";
                    cat.name = getString(R.string.favorites);
                    cat.channels = catFavSeries;
                    AppState.categoryGroups.get(2).categories.add(0, cat);
                }

                if (catFavRadios.size() > 0) {
                    Category cat = new Category();
                    cat.id = "_Fav_Radios";
                    cat.name = getString(R.string.favorites);
                    cat.channels = catFavRadios;
                    AppState.categoryGroups.get(3).categories.add(0, cat);
                }
            }
        }
    }
}
