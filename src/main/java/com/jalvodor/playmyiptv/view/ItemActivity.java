/*
 * Shows the items of one category in a list, with a preview pane, a search box and, for Mac
 * profiles, more pages loaded on scroll. onResume points channelList at the category from
 * AppState, builds the adapter and listeners, and then sends a ScreenReadyRequest. Every
 * RequestTask started here reports back to onResponse, which branches on the result's runtime
 * type. Fields carry state from a request to its result: clickedPosition for favorites,
 * pendingPosition and locked for lock changes, and selectedIndex and anchorView for episode lists.
 * Back, from the key or the navigation bar, turns auto-resume off and returns to SubGroupActivity.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentManager;

import app.helpers.AdManager;
import utils.CategoryUtils;
import utils.CrashHandler;
import util.DialogHelper;
import util.RequestTask;

import state.AppState;

import com.applovin.mediation.ads.MaxAdView;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;

import app.listeners.ItemClickListener;
import app.listeners.ItemLongClickListener;
import app.listeners.ItemMenuListener;

import app.profile.NavigationBarFragment;

import app.player.ChannelPlayerFragment;

import java.util.ArrayList;

import app.adapters.ChannelListAdapter;

import listeners.NavigationActionListener;
import callbacks.ActionListener;
import callbacks.ItemActionListener;

import app.models.Category;
import app.models.CategoryGroup;
import app.models.Channel;
import app.models.Episode;

import types.ActionType;
import types.NavigationButton;

import ui.player.ButtonClickHandler;
import ui.player.FavoriteClickHandler;
import ui.player.LabelClickHandler;

import requests.AccessRequest;
import requests.FavoriteAddRequest;
import requests.ChannelListRequest;
import app.requests.FavoriteRemoveRequest;
import requests.ScreenReadyRequest;

import results.SeriesListResult;
import app.responses.FavoriteAddResponse;
import app.responses.FavoriteRemoveResponse;
import responses.ItemUpdateResponse;
import results.ScreenReadyResult;
import results.PreviewImagesResponse;
import responses.ResponseListener;
import response.ChannelListResponse;

/**
 * Lists the items of the group named by AppState.categoryId and handles every RequestTask result in
 * onResponse, branching on the result's runtime type. Code 1 means success, and code 14 is
 * reported as a response format error.
 */
public class ItemActivity extends AppCompatActivity implements NavigationActionListener, ResponseListener, ActionListener, ItemActionListener {
    /**
     * Static, so it outlives this instance. It is the same list object as the matching category's
     * items in AppState.categoryGroups, so appending a page here also grows that category.
     */
    public static ArrayList<Channel> channelList;
    /**
     * Selected row in channelList, or -1 for none. onResume resets it, and the ScreenReadyResult
     * branch uses -1 to mean the last played item was not found. The SeriesListResult branch reads
     * channelList.get(selectedIndex), so it must hold a valid row by then.
     */
    public static int selectedIndex = -1;
    /**
     * Last page loaded. The scroll listener asks for currentPage + 1, and each successful
     * ChannelListResponse overwrites it with the page the result reports.
     */
    public static int currentPage;
    /**
     * More pages are requested only while currentPage is below this value.
     */
    public static int totalPages;

    /**
     * True while the search text has non-blank content. Page loading is blocked then, so reaching
     * the end of a filtered list does not fetch more rows.
     */
    public boolean isSearching;
    /**
     * Keeps a second page request from starting while one is in flight. It is cleared when a
     * ChannelListResponse arrives and on resume.
     */
    public static boolean isLoadingMore;

    /**
     * Built again on each resume over the current channelList.
     */
    public ChannelListAdapter adapter;

    /**
     * Posts the preview image cycle. Earlier callbacks are always removed before a new cycle
     * starts or the screen resets.
     */
    public Handler previewHandler;
    /**
     * Kept so the next resume can detach it before attaching a new watcher.
     */
    public TextWatcher searchWatcher;
    /**
     * Index of the preview image on screen. It starts at -1 so the first run, which increments
     * first, shows image 0.
     */
    public static int previewIndex;

    /**
     * Episode list of the last SeriesListResult. onResume dismisses it.
     */
    public PopupMenu popupMenu;

    /**
     * Row set by addToFavorites or removeFromFavorites. The favorite add and remove results update this
     * row.
     */
    public int clickedPosition;
    /**
     * pendingItem and pendingSelection are passed to setItemLocked once the access password
     * matches.
     */
    public int pendingSelection;
    /**
     * Row whose locked flag takes this.locked when an ItemUpdateResponse succeeds.
     * setItemLocked sets it.
     */
    public int pendingPosition;
    public Channel pendingItem;

    /**
     * Lock value written to pendingPosition's row when the ItemUpdateResponse succeeds.
     * onPasswordChecked sets it to false after a matching password.
     */
    public boolean locked;

    /**
     * Null-checked before each refresh call. Auto-refresh stops in onPause and restarts in
     * onResume.
     */
    public MaxAdView bannerAd;

    /**
     * Anchor for the episode popup. It must be set before a SeriesListResult arrives.
     */
    public View anchorView;

    /**
     * Only one branch runs per result, and results of any other type are ignored. Success branches
     * hide the loading dialog; failure branches show a warning with the server message where there
     * is one.
     */
    @Override
    public final void onResponse(Object data) {
        if (data instanceof PreviewImagesResponse) {
            PreviewImagesResponse response = (PreviewImagesResponse) data;
            DialogHelper.hideLoading();
            if (response.status == 1) {
                // A successful response with no images gets the app icon, so the size checks below
                // always see at least one drawable.
                if (response.data.size() == 0) {
                    response.data.add(getResources().getDrawable(R.mipmap.icon));
                }

                final ShapeableImageView img = findViewById(R.id.imgPreview);
                // Stopping the previous cycle first keeps two cycles from drawing into the same
                // view.
                if (previewHandler != null) {
                    previewHandler.removeCallbacksAndMessages(null);
                }

                // With exactly one image it is shown directly and no cycle is posted.
                if (response.data.size() == 1) {
                    img.setImageDrawable(response.data.get(0));
                } else {
                    previewHandler = new Handler();
                    // With 3 images the runs show 0, 1, 2, then wrap back to 0.
                    previewIndex = -1;
                    // cycle through the preview images every 3 seconds
                    previewHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previewIndex++;
                            // Wraps past the last image back to the first.
                            if (previewIndex >= response.data.size()) {
                                previewIndex = 0;
                            }

                            img.setImageDrawable(response.data.get(previewIndex));
                            // Reposts itself, so the cycle runs until removeCallbacksAndMessages
                            // is called here, in onResume or in onDestroy.
                            previewHandler.postDelayed(this, 3000);
                        }
                    }, 0);
                }
            } else {
                response.data.add(getResources().getDrawable(R.mipmap.icon));
                // The preview shows the icon, and an earlier item's cycle stops.
                if (previewHandler != null) {
                    previewHandler.removeCallbacksAndMessages(null);
                }
                ((ShapeableImageView) findViewById(R.id.imgPreview)).setImageDrawable(getDrawable(R.mipmap.icon));
            }
        } else if (data instanceof SeriesListResult) {
            SeriesListResult response = (SeriesListResult) data;
            if (response.status == 1) {
                // Marks the parent row as pending for the player. The ScreenReadyResult check only
                // auto-resumes while pendingChannel is null, so this also keeps that check from
                // firing again.
                ChannelPlayerFragment.pendingChannel = channelList.get(selectedIndex);
                // While resume is active the first episode whose toString equals the stored
                // subItemId is played; with no match the episode list is shown.
                ArrayList<Episode> episodes = response.episodes;

                // resume the last played episode instead of showing the list
                if (AppState.resumeLastPlayed && !AppState.stopAutoLoad && AppState.lastPlayed.subItemId != null) {
                    // Episode names come from toString, the same string the popup shows and the
                    // resume check compares.
                    for (Episode episode : episodes) {
                        if (episode.toString().equals(AppState.lastPlayed.subItemId)) {
                            // The loading dialog stays up while the player opens, and the return
                            // skips building the popup.
                            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

                            // Wraps the episode as a one-off Channel for the player. It gets the
                            // fixed id 1, the episode file as streamFile, and the lock state of the
                            // parent row.
                            Channel episodeChannel = new Channel();
                            episodeChannel.id = 1L;
                            episodeChannel.name = episode.toString();
                            episodeChannel.url = episode.url;
                            episodeChannel.streamFile = episode.file;
                            episodeChannel.locked = channelList.get(selectedIndex).locked;
                            // A fresh one-item list, so the player sees only this episode and no
                            // channels from earlier.
                            ChannelPlayerFragment.channels = new ArrayList<>();
                            ChannelPlayerFragment.channels.add(episodeChannel);

                            this.startActivity(new Intent(this, VideoPlayerActivity.class));
                            return;
                        }
                    }
                }

                // The themed wrapper gives the popup the app's popup window style.
                Context wrapper = new ContextThemeWrapper(this, R.style.Theme_PlayMyIPTV_PopupWindow);
                popupMenu = new PopupMenu(wrapper, anchorView);
                // Adds one menu entry per episode, in list order.
                for (Episode episode : episodes) {
                    popupMenu.getMenu().add(episode.toString());
                }

                // The entries of R.menu.menu_popup are added to the same menu as the episodes.
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.show();
                // The listener gets the same episode list that the entries were built from.
                popupMenu.setOnMenuItemClickListener(new ItemMenuListener(this, episodes));

                DialogHelper.hideLoading();
            } else if (response.status == 14) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.response_format_error), null);
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), response.message);
            }
        } else if (data instanceof ChannelListResponse) {
            ChannelListResponse result = (ChannelListResponse) data;
            // Cleared on every outcome, so a failed page can be asked for again on the next
            // scroll.
            isLoadingMore = false;
            if (result.code == 1) {
                // Pages are appended to the end. For example, with page 1 of 3 loaded, reaching
                // the end requests page 2, and a success appends its rows and sets currentPage to
                // 2.
                channelList.addAll(result.channels);
                currentPage = result.currentPage;

                // The adapter gets the whole grown list.
                adapter.setItems(channelList);
                DialogHelper.hideLoading();
            } else if (result.code == 14) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.response_format_error), null);
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), result.error);
            }
        } else if (data instanceof FavoriteAddResponse) {
            FavoriteAddResponse result = (FavoriteAddResponse) data;
            if (result.status == 1) {
                // Only when the changed row is the selected one does the favorite button switch to
                // the remove icon; other rows change only their flag.
                if (clickedPosition == selectedIndex) {
                    MaterialButton btnFavorites = findViewById(R.id.btnFavorites);
                    btnFavorites.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_delete));
                }
                channelList.get(clickedPosition).favorite = true;
                // Gives the adapter back its own items so the rows are redrawn with the new flag.
                adapter.setItems(adapter.getItems());
                DialogHelper.hideLoading();
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), result.message);
            }
        } else if (data instanceof FavoriteRemoveResponse) {
            FavoriteRemoveResponse result = (FavoriteRemoveResponse) data;
            if (result.status == 1) {
                // Mirror of the add branch: the selected row's button goes back to the add icon.
                if (clickedPosition == selectedIndex) {
                    MaterialButton btnFavorites = findViewById(R.id.btnFavorites);
                    btnFavorites.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_add));
                }
                channelList.get(clickedPosition).favorite = false;
                adapter.setItems(adapter.getItems());
                DialogHelper.hideLoading();
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), result.message);
            }
        } else if (data instanceof ItemUpdateResponse) {
            ItemUpdateResponse result = (ItemUpdateResponse) data;
            if (result.status == 1) {
                // setItemLocked set pendingPosition, and locked is the value stored here.
                channelList.get(pendingPosition).locked = locked;
                // Redraws the rows so the new lock state shows.
                adapter.setItems(adapter.getItems());
                DialogHelper.hideLoading();
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), result.message);
            }
        } else if (data instanceof ScreenReadyResult) {
            // Auto-resume runs only when it is on and not stopped, the last played item belongs to
            // this profile, content type and category, no channel is pending, and an item id above
            // 0 was stored.
            if (AppState.resumeLastPlayed && !AppState.stopAutoLoad &&
                    AppState.lastPlayed.profileId == AppState.profile.Id &&
                    AppState.lastPlayed.groupType == AppState.contentType &&
                    AppState.lastPlayed.subGroupId.equals(AppState.categoryId) &&
                    ChannelPlayerFragment.pendingChannel == null && AppState.lastPlayed.itemId > 0) {
                // find the channel
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Items are matched by id among the adapter's rows, so the first row with that
                    // id wins.
                    if (adapter.items.get(i).id == AppState.lastPlayed.itemId) {
                        ListView listView = findViewById(R.id.item_list);
                        // selectedIndex is set before the click is simulated.
                        selectedIndex = i;
                        // Runs the list's click listener as if the row were tapped.
                        listView.performItemClick(listView, i, i);
                        break;
                    }
                }
                // An item no longer in the list ends the auto-resume, as below.
                if (selectedIndex == -1) {
                    AppState.stopAutoLoad = true;
                    DialogHelper.hideLoading();
                }
            } else {
                // Any case that does not match ends auto-resume and hides the loading dialog shown
                // by onResume.
                AppState.stopAutoLoad = true;
                DialogHelper.hideLoading();
            }
        }
    }

    /**
     * The navigation bar's Exit does nothing on this screen.
     */
    @Override
    public final void onExitRequested() {
    }

    @Override
    public final void onPasswordChecked(String password, ActionType actionType) {
        // Only the remove-parental-control check is handled; other action types do nothing.
        if (actionType == ActionType.CheckAccessPassRemoveParentalControl) {
            if (password.equals(AppState.parentalPassword)) {
                // On a match the pending row is sent to setItemLocked with false. A wrong password
                // only shows a warning, and nothing is sent.
                setItemLocked(pendingItem, pendingSelection, false);
                locked = false;
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.wrong_password), null);
            }
        }
    }

    @Override
    public final void onActionIgnored(ActionType actionType) {
    }

    @Override
    public final void onAction(ActionType actionType) {
        // Back from the navigation bar takes the same path as the back key; other actions are
        // ignored.
        if (actionType == ActionType.Back) {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
            // Every auto-resume check in this class needs stopAutoLoad to be false, so leaving
            // turns them off.
            AppState.stopAutoLoad = true;

            Intent intent = new Intent(this, SubGroupActivity.class);
            this.startActivity(intent);
            // finish removes this screen, so SubGroupActivity does not return here on back.
            finish();
        }
    }

    @Override
    public final void onActionSelected(ActionType actionType) {
        // Any action type opens SettingsActivity. This screen stays open underneath.
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        Intent intent = new Intent(this, SettingsActivity.class);
        this.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // One-time setup; the list, preview and listeners are rebuilt in onResume so they are
        // fresh on each return.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        // Replaces the default uncaught exception handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        bannerAd = AdManager.createBanner(this, findViewById(R.id.pub_linear_layout));

        // log Flurry event
        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED, new FlurryEvent.Params().putString(FlurryEvent.Param.CONTENT_NAME, "ItemActivity"));

        // onResume shows the loading dialog again. Result branches or the ScreenReadyResult path
        // hide it.
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        DialogHelper.initActivity(this);

        ArrayList<NavigationButton> navigationButtons = new ArrayList<>();
        navigationButtons.add(NavigationButton.Back);
        navigationButtons.add(NavigationButton.Exit);

        int icon;
        int title;

        // Content type 1 is TV, 2 VOD, 3 series and 4 radios; any other value shows the favorites
        // icon and title.
        if (AppState.contentType == 1) {
            icon = R.drawable.ic_tv_list;
            title = R.string.tv;
        } else if (AppState.contentType == 2) {
            icon = R.drawable.ic_vod_list;
            title = R.string.vod;
        } else if (AppState.contentType == 3) {
            icon = R.drawable.ic_series_list;
            title = R.string.series;
        } else if (AppState.contentType == 4) {
            icon = R.drawable.ic_radios_list;
            title = R.string.radios;
        } else {
            icon = R.drawable.ic_favorite;
            title = R.string.favorites;
        }

        // The bar gets Back and Exit buttons, and this activity receives its callbacks through
        // onAction and onExitRequested.
        NavigationBarFragment navigationBarFragment = NavigationBarFragment.newInstance(icon, title, navigationButtons, this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.navigationBarFragmentContainerView, navigationBarFragment)
                .commit();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the same way as the Back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
            AppState.stopAutoLoad = true;

            Intent intent = new Intent(this, SubGroupActivity.class);
            this.startActivity(intent);

            finish();
            // Returns false after finishing. All other keys go to the default handling.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        // Stops the banner's auto-refresh while the screen is hidden.
        super.onPause();
        if (bannerAd != null) {
            bannerAd.stopAutoRefresh();
        }
    }

    @Override
    public final void onDestroy() {
        // Screen teardown.
        super.onDestroy();
        // The preview cycle ends with the screen.
        if (previewHandler != null) {
            previewHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onResume() {
        // Rebuilds the list screen each time it comes to the front, from a clean selection and
        // preview.
        super.onResume();
        if (bannerAd != null) {
            bannerAd.startAutoRefresh();
        }

        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        // Clears the selection and any stuck paging flag left from an earlier visit.
        selectedIndex = -1;
        isLoadingMore = false;

        // close popup menu and clear preview
        if (popupMenu != null) {
            // Closes any episode popup left open.
            popupMenu.dismiss();
        }

        if (previewHandler != null) {
            previewHandler.removeCallbacksAndMessages(null);
        }

        // The preview goes back to the app icon and the info label to no_info.
        final ShapeableImageView img = findViewById(R.id.imgPreview);
        img.setImageDrawable(getDrawable(R.mipmap.icon));

        MaterialTextView lblInfo = findViewById(R.id.lblInfo);
        lblInfo.setText(getText(R.string.no_info));

        // These click handlers are created again on every resume.
        findViewById(R.id.epg_scroll_view).setOnClickListener(new ButtonClickHandler(this, 4));
        findViewById(R.id.lblInfo).setOnClickListener(new LabelClickHandler(this, 2));
        // The trailer and favorite buttons start hidden on each resume.
        findViewById(R.id.btnTrailer).setVisibility(View.GONE);

        MaterialButton btnFavorites = findViewById(R.id.btnFavorites);
        btnFavorites.setVisibility(View.GONE);
        btnFavorites.setOnClickListener(new FavoriteClickHandler(this, 4));

        // find the items of the selected group
        CategoryGroup categoryGroup = AppState.categoryGroups.get(CategoryUtils.getCategoryKey(AppState.contentType));
        // Uses the group for the current content type and the category whose id equals
        // AppState.categoryId. If several match, the last one wins; if none match, channelList keeps
        // its earlier value.
        for (Category category : categoryGroup.categories) {
            if (category.id.equals(AppState.categoryId)) {
                channelList = category.channels;
            }
        }

        // set adapter
        ChannelListAdapter.selectedName = "";
        // selectedName is cleared before the adapter is built, so no row starts with the play marker.
        adapter = new ChannelListAdapter(this, channelList, false);
        // The search box is emptied and focused each time.
        TextInputEditText txtSearchItem = findViewById(R.id.txtSearchItem);
        txtSearchItem.setText("");
        txtSearchItem.requestFocus();
        // The watcher of an earlier resume is replaced, so each edit filters once.
        if (searchWatcher != null) {
            txtSearchItem.removeTextChangedListener(searchWatcher);
        }
        // The new watcher is kept in the field so a later resume can remove it.
        txtSearchItem.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters against the full channelList, so clearing the text brings back every
                // row.
                adapter.filter(s.toString(), channelList);
                // Text made only of spaces counts as not searching, though the raw string is still
                // passed to the filter.
                if (s.toString().trim().equals("")) {
                    isSearching = false;
                } else {
                    isSearching = true;
                }

                // Full-screen immersive flags are applied again after every edit.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });

        ListView listView = findViewById(R.id.item_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(adapter);

        // Paging is wired only for Mac profiles. Other profiles get no scroll listener, so the
        // list never grows here.
        if (AppState.profile != null && AppState.profile.Type == ProfileType.Mac) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // load the next page when the end of the list is reached
                    if (!isSearching &&
                            !isLoadingMore &&
                            currentPage < totalPages &&
                            (firstVisibleItem + visibleItemCount == totalItemCount)) {
                        // Set before the request so further scroll events skip while it runs.
                        isLoadingMore = true;
                        DialogHelper.showLoading(ItemActivity.this, getString(R.string.loading), getString(R.string.loading));

                        RequestTask requestTask = new RequestTask();
                        requestTask.callback = ItemActivity.this;
                        ChannelListRequest request = new ChannelListRequest();
                        request.profile = AppState.profile;
                        request.groupType = AppState.contentType;
                        request.categoryId = AppState.categoryId;
                        request.refresh = true;
                        request.page = currentPage + 1;
                        // The last loaded item's id goes with the page number, so channelList must
                        // hold at least one item here.
                        request.lastId = channelList.get(channelList.size() - 1).id;
                        requestTask.execute(ItemActivity.this, request);
                    }
                }
            });
        }

        // Both listeners get the list view. The click listener also gets the favorite button.
        listView.setOnItemClickListener(new ItemClickListener(this, listView, btnFavorites));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this, listView));

        // keyboard appears only if user clicks on search input
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        RequestTask requestTask = new RequestTask();
        requestTask.callback = this;
        // Sent last, after the adapter is in place, because the ScreenReadyResult branch searches
        // the adapter's items.
        requestTask.execute(this, new ScreenReadyRequest());
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Every time the window gains focus, a new ItemSetupTask is scheduled 500 ms later.
            new Handler().postDelayed(new util.ItemSetupTask(this, 8), 500);
        }
    }

    /**
     * Records the row in clickedPosition for the favorite results. The item's own categoryId is used
     * if set, otherwise AppState.categoryId.
     */
    public final void addToFavorites(int index) {
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        // Set before the request so the result updates this row.
        clickedPosition = index;

        RequestTask requestTask = new RequestTask();
        requestTask.callback = this;
        FavoriteAddRequest request = new FavoriteAddRequest();
        request.profile = AppState.profile;
        request.groupType = AppState.contentType;
        // The category groups go with the add request.
        request.groups = AppState.categoryGroups;
        request.subGroupId = channelList.get(index).categoryId != null ? channelList.get(index).categoryId : AppState.categoryId;
        request.channel = channelList.get(index);
        requestTask.execute(this, request);
    }

    /**
     * Same row bookkeeping and categoryId fallback as addToFavorites.
     */
    public final void removeFromFavorites(int index) {
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        // Set before the request so the result updates this row.
        clickedPosition = index;

        RequestTask requestTask = new RequestTask();
        requestTask.callback = this;
        FavoriteRemoveRequest request = new FavoriteRemoveRequest();
        request.profile = AppState.profile;
        // Unlike addToFavorites, this request has no groups set.
        request.groupType = AppState.contentType;
        request.subGroupId = channelList.get(index).categoryId != null ? channelList.get(index).categoryId : AppState.categoryId;
        request.channel = channelList.get(index);
        requestTask.execute(this, request);
    }

    /**
     * Stores selection in pendingPosition for the ItemUpdateResponse. isLocked is sent as the
     * request's locked flag.
     */
    public final void setItemLocked(Channel item, int selection, boolean isLocked) {
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

        // Set before the request so the result updates this row.
        pendingPosition = selection;

        RequestTask requestTask = new RequestTask();
        requestTask.callback = this;
        AccessRequest request = new AccessRequest();
        request.profile = AppState.profile;
        request.contentType = AppState.contentType;
        // Uses AppState.categoryId directly, with no fallback to the item's own categoryId as the
        // favorite requests have.
        request.categoryId = AppState.categoryId;
        request.channel = item;
        request.locked = isLocked;
        requestTask.execute(this, request);
    }
}
