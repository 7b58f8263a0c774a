/*
 * Shows the categories of the current content type (AppState.contentType) in a grid and opens the
 * chosen one. On each resume, populateGrid rebuilds a favorites category per content type from the
 * database, applies category-level parental locks to the shared AppState.categoryGroups lists and
 * fills the grid, optionally filtered by a search string; a ScreenReadyRequest then arrives in
 * onResponse and may auto-click the last played category. After a password check, Mac and
 * XtreamCodesApi profiles load channels through a RequestTask whose ChannelListResponse is handled
 * in onResponse; other cases go straight to openNextScreen. selectedGroup is never assigned in
 * this class, so it has to be set before onPasswordChecked, onResponse or openNextScreen runs,
 * since all three dereference it.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.database.AppDatabaseHelper;
import app.listeners.SubGroupClickListener;
import app.listeners.SubGroupLongClickListener;
import app.player.ChannelPlayerFragment;
import app.profile.NavigationBarFragment;

import utils.CategoryUtils;
import utils.CrashHandler;
import util.DialogHelper;
import util.RequestTask;

import state.AppState;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;

import adapters.SubGroupAdapter;

import callbacks.ActionListener;
import listeners.NavigationActionListener;
import callbacks.ItemActionListener;

import app.models.Category;
import app.models.Channel;
import app.models.ParentalControlEntry;
import app.models.RawChannel;

import types.ActionType;
import types.NavigationButton;

import requests.AccessRequest;
import requests.ChannelListRequest;
import requests.FavoritesQuery;
import requests.ParentalControlsQuery;
import requests.ScreenReadyRequest;
import requests.StreamRequest;

import response.ChannelListResponse;
import responses.ParentalControlsResult;
import responses.FavoriteListResult;
import responses.ItemUpdateResponse;
import results.ScreenReadyResult;
import responses.ResponseListener;

import java.util.ArrayList;

public class SubGroupActivity extends AppCompatActivity implements NavigationActionListener, ItemActionListener, ResponseListener, ActionListener {

    public static final int NO_VALUE = 0;

    /**
     * Recreated on every populateGrid call; onResponse indexes its categories with selectedIndex
     * and scans them for the last played category.
     */
    public SubGroupAdapter adapter;
    /**
     * The category being opened or locked; read here but set elsewhere.
     */
    public Category selectedGroup;
    /**
     * Position in adapter.categories, which is the possibly filtered list rather than
     * allCategories, so it only stays valid while the same search is applied.
     */
    public int selectedIndex;
    /**
     * Current search text: cleared on resume, set from the search dialog, reused as the dialog's
     * initial text and re-applied after a lock change.
     */
    public String searchQuery;
    /**
     * Lock value that the ItemUpdateResponse branch of onResponse copies onto the category at
     * selectedIndex.
     */
    public boolean locked;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_group);

        // This replaces the process-wide default handler, so uncaught exceptions from any thread
        // go to a CrashHandler bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED, new FlurryEvent.Params().
                putString(FlurryEvent.Param.CONTENT_NAME, "SubGroupActivity").
                putString(FlurryEvent.Param.CONTENT_TYPE, CategoryUtils.groupTypeToString(AppState.contentType)));

        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        DialogHelper.initActivity(this);

        ArrayList<NavigationButton> navButtonList = new ArrayList<>();
        navButtonList.add(NavigationButton.Back);
        navButtonList.add(NavigationButton.Search);
        navButtonList.add(NavigationButton.Exit);

        // Favorites icon and title are the fallback for a contentType outside 1 to 4; for example
        // 0 keeps ic_favorite and the favorites title.
        int iconId = R.drawable.ic_favorite;
        int titleId = R.string.favorites;

        // content types: 1 Tv, 2 Vod, 3 Series, 4 Radios
        if(AppState.contentType == 1)
        {
            iconId = R.drawable.ic_tv_list;
            titleId = R.string.tv;
        }
        else if(AppState.contentType == 2)
        {
            iconId = R.drawable.ic_vod_list;
            titleId = R.string.vod;
        }
        else if(AppState.contentType == 3)
        {
            iconId = R.drawable.ic_series_list;
            titleId = R.string.series;
        }
        else if(AppState.contentType == 4)
        {
            iconId = R.drawable.ic_radios_list;
            titleId = R.string.radios;
        }

        // The activity itself is passed to the fragment as its listener argument, together with
        // the chosen icon, title and the three buttons.
        NavigationBarFragment navBarFragment = NavigationBarFragment.newInstance(
                iconId, titleId, navButtonList, this);
        getSupportFragmentManager().beginTransaction().
                add(R.id.navigationBarFragmentContainerView, navBarFragment).
                commit();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

            // Setting this makes the ScreenReadyResult branch of onResponse skip auto-opening a
            // category.
            AppState.stopAutoLoad = true;

            Intent intent = new Intent(this, GroupActivity.class);
            startActivity(intent);

            finish();

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();

        searchQuery = null;

        populateGrid(null);

        RequestTask requestTask = new RequestTask();
        requestTask.callback = this;
        requestTask.execute(this, new ScreenReadyRequest());
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            new Handler().postDelayed(() -> {
                DialogHelper.initActivity(this);
            }, 500L);
        }
    }

    /**
     * Rebuilds the favorites categories and locks in AppState.categoryGroups, then shows the
     * categories of the current content type. A null or empty query shows all of them; otherwise
     * matching ignores case, so the query "news" keeps a category named "World News". If
     * categoryGroups is null, control goes back to GroupActivity instead.
     */
    public final void populateGrid(String query) {

        if(AppState.categoryGroups != null)
        {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

            // Removes a favorites category added by an earlier call, so repeated calls (resume,
            // search, lock change) never stack several at index 0. Indexes 0 to 3 are Tv, Vod,
            // Series and Radios, and this needs categoryGroups to hold at least four entries.
            if(AppState.categoryGroups.get(0) != null && AppState.categoryGroups.get(0).categories != null &&
                    AppState.categoryGroups.get(0).categories.size() > 0 && AppState.categoryGroups.get(0).categories.get(0).id.equals("_Fav_Tv"))
            {
                AppState.categoryGroups.get(0).categories.remove(0);
            }
            if(AppState.categoryGroups.get(1) != null && AppState.categoryGroups.get(1).categories != null &&
                    AppState.categoryGroups.get(1).categories.size() > 0 && AppState.categoryGroups.get(1).categories.get(0).id.equals("_Fav_Vod"))
            {
                AppState.categoryGroups.get(1).categories.remove(0);
            }
            if(AppState.categoryGroups.get(2) != null && AppState.categoryGroups.get(2).categories != null &&
                    AppState.categoryGroups.get(2).categories.size() > 0 && AppState.categoryGroups.get(2).categories.get(0).id.equals("_Fav_Series"))
            {
                AppState.categoryGroups.get(2).categories.remove(0);
            }
            if(AppState.categoryGroups.get(3) != null && AppState.categoryGroups.get(3).categories != null &&
                    AppState.categoryGroups.get(3).categories.size() > 0 && AppState.categoryGroups.get(3).categories.get(0).id.equals("_Fav_Radios"))
            {
                AppState.categoryGroups.get(3).categories.remove(0);
            }

            // Favorites are read again from the database for the active profile each time; an
            // exception becomes status 2, and the grid is then built without new favorites.
            FavoritesQuery favoritesQuery = new FavoritesQuery();
            favoritesQuery.profileId = AppState.profile.Id;

            FavoriteListResult groupsResult = new FavoriteListResult();
            try {
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this, 1);
                groupsResult = appDatabaseHelper.getFavorites(favoritesQuery);
                appDatabaseHelper.closeDatabase();
            }
            catch (Exception e) {
                groupsResult.status = 2;
                groupsResult.message = e.toString();
            }
            if (groupsResult.status == 1) {
                // AppState.rawChannels is replaced only on success. onResponse later reads it
                // to flag channels as favorites.
                AppState.rawChannels = groupsResult.data;

                if (AppState.rawChannels.size() > 0) {
                    ArrayList<Channel> TvChannels = new ArrayList<>();
                    ArrayList<Channel> VodChannels = new ArrayList<>();
                    ArrayList<Channel> SeriesChannels = new ArrayList<>();
                    ArrayList<Channel> RadiosChannels = new ArrayList<>();
                    // Each stored favorite becomes a Channel marked favorite and is sorted by
                    // GroupTypeIndex; an index outside 0 to 3 matches no case and the channel is
                    // dropped.
                    for (RawChannel rawChannel : groupsResult.data) {
                        Channel channel = new Channel();
                        channel.id = rawChannel.itemId;
                        channel.name = rawChannel.itemName;
                        channel.logoUrl = rawChannel.itemLogo;
                        channel.epgId = rawChannel.itemIdEpg;
                        channel.streamId = rawChannel.itemChannelId;
                        channel.streamFile = rawChannel.itemPlayUrl;
                        channel.url = rawChannel.itemUrl;
                        channel.duration = rawChannel.duration;
                        channel.rating = rawChannel.itemRating;
                        channel.isAdult = rawChannel.itemIsAdult;
                        channel.seasonCount = rawChannel.seasonCount;
                        channel.episodeCount = rawChannel.episodeCount;
                        channel.year = rawChannel.itemYear;
                        channel.genres = rawChannel.itemGenres;
                        channel.actors = rawChannel.itemActors;
                        channel.directors = rawChannel.itemDirectors;
                        channel.description = rawChannel.itemDescription;
                        channel.tmdbId = rawChannel.tmdbId;
                        channel.backdrop = rawChannel.itemScreenshotUrl;
                        channel.lastWatched = rawChannel.lastWatched;
                        channel.position = rawChannel.position;
                        channel.favorite = true;
                        channel.categoryId = rawChannel.subGroupId;

                        // position of the content type: 0 Tv, 1 Vod, 2 Series, 3 Radios
                        switch (util.GroupTypeIndex.of(rawChannel.groupType)) {
                            case 0: {
                                TvChannels.add(channel);
                            } break;
                            case 1: {
                                VodChannels.add(channel);
                            } break;
                            case 2: {
                                SeriesChannels.add(channel);
                            } break;
                            case 3: {
                                RadiosChannels.add(channel);
                            } break;
                        }
                    }

                    // A favorites category is inserted at position 0 only for types with at least
                    // one favorite, using the same ids that the removal block above checks for.
                    if(TvChannels.size() > 0)
                    {
                        Category category = new Category();
                        category.id = "_Fav_Tv";
                        category.name = getString(R.string.favorites);
                        category.channels = TvChannels;
                        AppState.categoryGroups.get(0).categories.add(0, category);
                    }
                    if(VodChannels.size() > 0)
                    {
                        Category category = new Category();
                        category.id = "_Fav_Vod";
                        category.name = getString(R.string.favorites);
                        category.channels = VodChannels;
                        AppState.categoryGroups.get(1).categories.add(0, category);
                    }
                    if(SeriesChannels.size() > 0)
                    {
                        Category category = new Category();
                        category.id = "_Fav_Series";
                        category.name = getString(R.string.favorites);
                        category.channels = SeriesChannels;
                        AppState.categoryGroups.get(2).categories.add(0, category);
                    }
                    if(RadiosChannels.size() > 0)
                    {
                        Category category = new Category();
                        category.id = "_Fav_Radios";
                        category.name = getString(R.string.favorites);
                        category.channels = RadiosChannels;
                        AppState.categoryGroups.get(3).categories.add(0, category);
                    }
                }
            }

            // allCategories is the live shared list, not a copy made here, so lock flags set below
            // stay on the Category objects used by other screens.
            final ArrayList<Category> allCategories = AppState.categoryGroups.get(CategoryUtils.getCategoryKey(AppState.contentType)).categories;

            // On failure AppState.parentalControlEntries keeps its previous value, and the lock
            // loop below still runs only on success.
            ParentalControlsQuery parentalControlsQuery = new ParentalControlsQuery();
            parentalControlsQuery.profileId = AppState.profile.Id;

            ParentalControlsResult parentalControlsResult = new ParentalControlsResult();
            try {
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this, 1);
                parentalControlsResult = appDatabaseHelper.getParentalControls(parentalControlsQuery);
                appDatabaseHelper.closeDatabase();
            }
            catch (Exception e) {
                parentalControlsResult.status = 2;
                parentalControlsResult.message = e.toString();
            }
            if (parentalControlsResult.status == 1) {
                AppState.parentalControlEntries = parentalControlsResult.data;

                for (ParentalControlEntry favoriteEntry : AppState.parentalControlEntries) {
                    if (favoriteEntry.groupType == AppState.contentType) {
                        for(Category category: allCategories)
                        {
                            // An entry with a null itemId is a lock on a whole category,
                            // matched by key. Entries with an itemId are per-channel locks,
                            // applied in onResponse and openNextScreen.
                            if(favoriteEntry.subGroupId.equals(category.id) && favoriteEntry.itemId == null)
                            {
                                // A matching entry with isEnabled false clears a lock; categories
                                // without a matching entry keep whatever locked value they already
                                // had.
                                category.locked = favoriteEntry.isEnabled;
                            }
                        }
                    }
                }
            }

            final GridView grid = findViewById(R.id.channel_sub_group_grid);
            ArrayList<Category> categories = allCategories;

            // Filtering builds a new list, so the grid only shows matches while AppState keeps the
            // full list.
            if(query != null && !query.equals(""))
            {
                categories = new ArrayList<>();
                for(Category category : allCategories)
                {
                    if(category.name.toLowerCase().contains(query.toLowerCase()))
                    {
                        categories.add(category);
                    }
                }
            }

            // Adapter positions refer to the filtered list, which is what selectedIndex and the
            // performItemClick in onResponse use.
            adapter = new SubGroupAdapter(this, categories);
            grid.setAdapter(adapter);

            grid.setOnItemClickListener(new SubGroupClickListener(this));
            grid.setOnItemLongClickListener(new SubGroupLongClickListener(this));

            grid.requestFocus();

            DialogHelper.hideLoading();
        }
        else
        {
            // No category data is loaded yet, so this screen cannot be built and returns to
            // GroupActivity.
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

            Intent intent = new Intent(this, GroupActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    public final void onResponse(Object data) {
        if (data instanceof ChannelListResponse) {
            ChannelListResponse response = (ChannelListResponse) data;
            // Code 1 is success and 14 is a response format error; any other code shows the
            // generic error with response.error as detail.
            if (response.code == 1) {
                // Paging values are copied into the static fields of both the player fragment and
                // ItemActivity before either screen opens.
                selectedGroup.channels = response.channels;
                ChannelPlayerFragment.currentPage = response.currentPage;
                ChannelPlayerFragment.totalPages = response.totalPages;
                ItemActivity.currentPage = response.currentPage;
                ItemActivity.totalPages = response.totalPages;

                // Channels are flagged as favorites by matching them against the favorites loaded
                // in populateGrid, limited to the current content type and AppState.categoryId.
                for (RawChannel rawChannel : AppState.rawChannels) {
                    if (rawChannel.groupType == AppState.contentType && rawChannel.subGroupId.equals(AppState.categoryId)) {
                        for (Channel channel : selectedGroup.channels) {
                            if (channel.id == rawChannel.itemId) {
                                channel.favorite = true;
                            }
                        }
                    }
                }

                // Only entries with an itemId affect single channels; whole-category entries were
                // already applied in populateGrid.
                for (ParentalControlEntry favoriteEntry : AppState.parentalControlEntries) {
                    if (favoriteEntry.groupType == AppState.contentType && favoriteEntry.subGroupId.equals(AppState.categoryId)) {
                        for (Channel channel : selectedGroup.channels) {
                            if (favoriteEntry.itemId != null && channel.id == favoriteEntry.itemId) {
                                channel.locked = favoriteEntry.isEnabled;
                            }
                        }
                    }
                }

                openNextScreen();
            }
            else if(response.code == 14)
            {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.response_format_error), null);
            }
            else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), response.error);
            }
        } else if (data instanceof ItemUpdateResponse) {
            ItemUpdateResponse response = (ItemUpdateResponse) data;
            if (response.status == 1) {
                // The locked field is set before setGroupLocked runs (see onPasswordChecked).
                // Passing searchQuery re-applies the current search, so the grid keeps its
                // filter.
                adapter.categories.get(selectedIndex).locked = locked;
                populateGrid(searchQuery);
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), response.message);
            }
        } else if (data instanceof ScreenReadyResult) {
            // Auto-open runs only when resuming is enabled, stopAutoLoad is not set, and the saved
            // entry belongs to this profile and content type with a category key.
            if(AppState.resumeLastPlayed && !AppState.stopAutoLoad)
            {
                if(AppState.lastPlayed.profileId == AppState.profile.Id &&
                        AppState.lastPlayed.groupType == AppState.contentType && AppState.lastPlayed.subGroupId != null)
                {
                    // A match is clicked through the grid, so the grid's item click listener
                    // handles it as if the user had picked it; a match at position 3 calls
                    // performItemClick(grid, 3, 3).
                    for(int i = 0; i < adapter.getCount(); i ++)
                    {
                        if(adapter.categories.get(i).id.equals(AppState.lastPlayed.subGroupId))
                        {
                            GridView grid = findViewById(R.id.channel_sub_group_grid);
                            grid.performItemClick(grid, i, i);
                            return;
                        }
                    }
                    // When no category matches the saved key, this returns without setting
                    // stopAutoLoad.
                    return;
                }
            }
            // Setting the flag here makes later ScreenReadyResult events take no action.
            AppState.stopAutoLoad = true;
        }
    }

    @Override
    public final void onPasswordChecked(String password, ActionType action) {
        switch (action) {
            case CheckAccessPassRemoveParentalControl: {
                if (password.equals(AppState.parentalPassword)) {
                    // Only starts the unlock request; locked is then set to false so the
                    // ItemUpdateResponse branch copies it onto the category.
                    setGroupLocked(selectedGroup, false);
                    locked = false;
                } else {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.wrong_password), null);
                }
            } break;
            case CheckAccessPass: {
                if (password.equals(AppState.parentalPassword)) {
                    // Favorites categories (ids starting with _Fav_) already hold their channels
                    // from populateGrid, so they skip the network load and open directly.
                    if (AppState.profile.Type == ProfileType.Mac && !selectedGroup.id.startsWith("_Fav_")) {
                        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                        RequestTask channelListLoader = new RequestTask();
                        channelListLoader.callback = SubGroupActivity.this;
                        ChannelListRequest channelListRequest = new ChannelListRequest();
                        channelListRequest.profile = AppState.profile;
                        channelListRequest.groupType = AppState.contentType;
                        channelListRequest.categoryId = AppState.categoryId;
                        channelListLoader.execute(SubGroupActivity.this, channelListRequest);
                    } else if (AppState.profile.Type == ProfileType.XtreamCodesApi && !selectedGroup.id.startsWith("_Fav_")) {
                        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                        RequestTask streamLoader = new RequestTask();
                        streamLoader.callback = SubGroupActivity.this;
                        StreamRequest streamRequest = new StreamRequest();
                        streamRequest.profile = AppState.profile;
                        streamRequest.contentType = AppState.contentType;
                        streamRequest.categoryId = AppState.categoryId;
                        streamLoader.execute(SubGroupActivity.this, streamRequest);
                    } else {
                        openNextScreen();
                    }
                } else {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.wrong_password), null);
                }
            } break;
            // Search reuses the same dialog callback: the text becomes searchQuery and filters the
            // grid, and an empty string shows every category again.
            case Search: {
                searchQuery = password;
                populateGrid(password);
            } break;
        }
    }

    @Override
    public final void onActionIgnored(ActionType actionType) {
    }

    @Override
    public final void onAction(ActionType actionType) {
        switch (actionType) {
            case Search: {
                DialogHelper.showPasswordDialog(this, getString(R.string.search),
                                getString(R.string.goup_name), false, this, searchQuery, ActionType.Search, 50);
            } break;
            // Same steps as the hardware Back in onKeyDown, so both routes leave stopAutoLoad set.
            case Back: {
                DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                AppState.stopAutoLoad = true;
                Intent intent = new Intent(this, GroupActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public final void onActionSelected(ActionType actionType) {
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onExitRequested() {
    }

    /**
     * Sends the category's new lock state with a null password; the result is delivered to this
     * activity's onResponse.
     */
    public final void setGroupLocked(Category category, boolean isLocked) {
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        RequestTask groupLockLoader = new RequestTask();
        groupLockLoader.callback = this;
        AccessRequest accessRequest = new AccessRequest();
        accessRequest.profile = AppState.profile;
        accessRequest.contentType = AppState.contentType;
        accessRequest.categoryId = category.id;
        accessRequest.password = null;
        accessRequest.locked = isLocked;
        groupLockLoader.execute(this, accessRequest);
    }

    /**
     * Copies the selected group's lock state and channels to static state, then opens the player
     * for M3U profiles and for Tv and Radios, or the item list for other content types.
     */
    public final void openNextScreen() {
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        if (selectedGroup.locked)
        {
            AppState.groupLocked = true;
        }
        else
        {
            AppState.groupLocked = false;
        }

        // Per-channel locks are re-applied here because favorites categories reach this point
        // without passing through onResponse.
        for (ParentalControlEntry favoriteEntry : AppState.parentalControlEntries) {
            if (favoriteEntry.groupType == AppState.contentType && favoriteEntry.subGroupId.equals(AppState.categoryId) && favoriteEntry.itemId != null) {
                for (Channel channel : selectedGroup.channels) {
                    if (channel.id == favoriteEntry.itemId) {
                        channel.locked = favoriteEntry.isEnabled;
                    }
                }
            }
        }

        // VideoPlayerActivity's key handling reads this static list, so it is set before either
        // screen starts.
        ChannelPlayerFragment.channels = selectedGroup.channels;

        // Tv (1) and Radios (4) play directly
        if (AppState.profile.Type == ProfileType.M3uFile || AppState.profile.Type == ProfileType.M3uUrl ||
                AppState.contentType == 1 || AppState.contentType == 4) {
            // This activity is not finished on this path, so finishing the player returns here;
            // the ItemActivity path finishes this activity instead.
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this, ItemActivity.class);
            startActivity(intent);

            finish();
        }
    }
}
