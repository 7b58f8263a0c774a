/*
 * Runs the channel player screen. It picks a player child fragment from stored settings, lists the
 * loaded channels with search and paging, and plays the entry at currentIndex after resolving its
 * link, checking a parental password and possibly showing an ad first. Nearly all state is static,
 * including the list, the index, the buttons, the activity and this instance, so the static
 * helpers work only after onCreateView, onViewCreated and onResume have filled it in. Each request
 * goes through RequestTask with fragment as callback, and onResponse handles the reply by its
 * type. Next, previous, resume and the ad listener all call updatePlayer(true).
 */
package app.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ui.ScreenButtonClickListener;

import types.ActionType;
import app.adapters.ChannelListAdapter;
import callbacks.ActionListener;
import callbacks.ItemActionListener;
import app.database.AppDatabaseHelper;
import app.helpers.AdManager;
import utils.CategoryUtils;
import util.DialogHelper;
import util.RequestTask;
import util.SubtitleClickListener;
import util.TrackClickListener;
import app.listeners.TrailerOrVideoTrackClickListener;
import app.models.Category;
import app.models.Channel;
import app.models.EpgEntry;
import app.models.PlaybackInfo;
import app.models.PlaybackReport;
import app.models.SettingsData;
import requests.AccessRequest;
import requests.FavoriteAddRequest;
import requests.ChannelListRequest;
import app.requests.FavoriteRemoveRequest;
import requests.XtreamEpgRequest;
import requests.AppConfigRequest;
import app.requests.LastItemPlayedRequest;
import app.requests.LastTimePlayedQuery;
import requests.MacChannelInfoRequest;
import requests.MacPlayRequest;
import app.requests.XtreamLinkRequest;
import app.requests.PlaybackReportRequest;
import response.ChannelListResponse;
import response.EpgResponse;
import app.responses.FavoriteAddResponse;
import app.responses.FavoriteRemoveResponse;
import responses.SettingsResult;
import responses.ItemUpdateResponse;
import response.LinkResult;
import app.responses.LastItemPlayedResponse;
import responses.ResponseListener;
import results.ResultEvent;
import app.responses.SeekPositionResponse;
import state.AppState;

import com.applovin.mediation.ads.MaxAdView;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.jalvodor.playmyiptv.view.SettingsActivity;
import com.jalvodor.playmyiptv.view.VideoPubActivity;
import com.red.reddomiptv.R;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ui.player.ClickActionHandler;
import ui.player.FavoriteClickListener;
import ui.player.PlaylistToggleListener;

public class ChannelPlayerFragment extends Fragment implements ResponseListener, ItemActionListener, ActionListener {
    /**
     * When set, play reports carry this entry's id as itemId and the list entry's name as
     * subItemId, and onResume skips restoring the last played index; reportPlayback clears it once
     * a report is sent.
     */
    public static Channel pendingChannel;
    /**
     * True while the search box holds non-blank text; it stops scroll paging so a filtered list
     * does not trigger page requests.
     */
    public boolean searching;
    public ChannelListAdapter adapter;
    public TextWatcher searchWatcher;
    /**
     * The playlist shared by all static helpers; page replies append to it. currentIndex must be a
     * valid index into it before any helper that reads channels.get(currentIndex) runs.
     */
    public static ArrayList<Channel> channels;
    public static int currentIndex;
    /**
     * The control buttons are looked up again on every resume and kept static so the static
     * helpers can toggle them.
     */
    public static ImageButton nextButton;
    public static ImageButton prevButton;
    public static ImageButton ffwdButton;
    public static ImageButton rewButton;
    public static ImageButton playButton;
    public static ImageButton pauseButton;
    public static ImageButton playlistButton;
    /**
     * The child player chosen in onViewCreated; updatePlayer resets it, playChannel loads media
     * into it, and reportPlayback reads its position.
     */
    public static BasePlayerFragment playerFragment;
    public static ImageButton favoriteOnButton;
    public static ImageButton favoriteOffButton;
    /**
     * Saved position from the last SeekPositionResponse, replayed when the user accepts the resume
     * prompt.
     */
    public static float lastSeekPosition;
    /**
     * More pages are requested only while currentPage is below totalPages, and each successful
     * page reply sets currentPage from the response.
     */
    public static int totalPages, currentPage;
    /**
     * Set from getActivity in onCreateView; every view lookup in the static helpers goes through
     * it.
     */
    public static FragmentActivity activity;
    /**
     * Guide entries for the playing channel; emptied when updatePlayer(true) goes on to play, and
     * replaced by each successful EpgResponse.
     */
    public static ArrayList<EpgEntry> epgEntries;
    /**
     * Read from the stored settings in onViewCreated.
     */
    public static String subtitleEncoding;
    /**
     * All three point at the current instance from onCreateView, so password answers, resume
     * prompt answers and request replies reach the live fragment.
     */
    public static ChannelPlayerFragment passwordListener;
    public static ChannelPlayerFragment seekListener;
    public static ChannelPlayerFragment fragment;
    /**
     * loadingMore blocks a second page request until the list reply arrives. infoVisible gates
     * updateEpg. Once the password has been accepted, parentalUnlocked lets further locked entries
     * play without asking; resume clears it, and so does playing an unlocked entry.
     */
    public static boolean loadingMore, infoVisible, parentalUnlocked;
    /**
     * Target entry for the CheckAccessPassRemoveParentalControl password check.
     */
    public Channel lockedChannel;
    /**
     * selectedIndex names the entry that the pending favorite reply updates and is overwritten by
     * each add or remove call; lockedChannelIndex is the list index paired with lockedChannel.
     */
    public int selectedIndex, lockedChannelIndex;
    /**
     * The banner view; onPause destroys and nulls it, and hidePlaylist stops its auto refresh when
     * one exists.
     */
    public static MaxAdView adView;
    /**
     * parentalLocked is the lock state that the next successful ItemUpdateResponse writes into the
     * entry at lockUpdateIndex.
     */
    public boolean parentalLocked;
    public int lockUpdateIndex;
    /**
     * Keeps the resume prompt to at most once per item. It is set when the prompt opens and
     * cleared by next, previous and onCreateView.
     */
    public static boolean resumePromptShown;

    /**
     * Shows the size text. Unless the prompt was already shown, it then sends a
     * LastTimePlayedQuery, whose SeekPositionResponse reply may offer to resume. Signed-in
     * profiles other than VideoOrAudioUrl on content types 1 and 4 send no query, the same rule
     * reportPlayback uses.
     */
    public static void showSize(String size) {
        TextView channelInfoSize = activity.findViewById(R.id.channelInfoSize);
        if (channelInfoSize != null) {
            channelInfoSize.setText(size);
        }
        if (!resumePromptShown) {
            // With no profile the query is keyed by the stream url alone, with every id field
            // zeroed or nulled.
            boolean isGuestUser = AppState.profile == null;
            if (!isGuestUser && AppState.profile.Type != ProfileType.VideoOrAudioUrl
                    && (AppState.contentType == 1 || AppState.contentType == 4)) {
                return;
            }
            LastTimePlayedQuery query = new LastTimePlayedQuery();
            PlaybackReport report = new PlaybackReport();
            query.lastTimePlayed = report;
            report.isFastPlay = isGuestUser;
            // The VLC child is reported as 1 and any other player as 2.
            if (playerFragment instanceof VlcPlayerFragment)
                report.videoPlayer = 1;
            else
                report.videoPlayer = 2;
            if (isGuestUser) {
                report.fastPlayUrlOrPath = channels.get(currentIndex).url;
                query.lastTimePlayed.profileId = 0L;
                query.lastTimePlayed.groupType = 0;
                query.lastTimePlayed.subGroupId = null;
                query.lastTimePlayed.itemId = 0L;
                query.lastTimePlayed.subItemId = null;
            } else {
                report.fastPlayUrlOrPath = null;
                report.profileId = AppState.profile.Id;
                report.groupType = AppState.contentType;
                report.subGroupId = AppState.categoryId;
                // With pendingChannel set, its id is the item and the list entry's name is the sub
                // item. For example, pendingChannel id 42 with a current entry named "S1E3" gives
                // itemId 42 and subItemId "S1E3"; without it, itemId is the entry's id and
                // subItemId is null.
                report.itemId = (pendingChannel == null ? channels.get(currentIndex) : pendingChannel).id;
                query.lastTimePlayed.subItemId = pendingChannel != null ? channels.get(currentIndex).name : null;
            }
            RequestTask task = new RequestTask();
            task.callback = fragment;
            task.execute(activity, query);
        }
    }

    /**
     * Resets the player and starts the entry at currentIndex. Images are shown directly. Mac and
     * XtreamCodesApi profiles first request a stream link and continue in onResponse, and other
     * entries go through the parental check and then playChannel. With firstTry the method may
     * show an ad and return instead; otherwise it clears tracks, guide text and size before the
     * new item. infoVisible is set to firstTry, and the favorite buttons are set last from the
     * entry's flag.
     */
    public static void updatePlayer(boolean firstTry) {
        playerFragment.reset();
        infoVisible = firstTry;
        if (firstTry) {
            // Settings are read from the local database on each first try; a read failure is
            // recorded in settings rather than thrown.
            AppConfigRequest initRequest = new AppConfigRequest();
            SettingsResult settings = new SettingsResult();
            try {
                AppDatabaseHelper db = new AppDatabaseHelper(activity, 1);
                settings = db.getSettings();
                db.close();
            } catch (Exception e) {
                settings.status = 2;
                settings.message = e.toString();
            }
            settings.action = initRequest.action;
            boolean adAvailable;
            // The ad is held back only while the stored timestamp plus adIntervalSeconds is still
            // ahead of now, both in seconds. For example, lastTimePlayed 1000 and an interval of 300
            // skip the ad until the clock passes 1300. If loading user data fails, status is 2
            // and an ad counts as available.
            if (settings.status == 1 && settings.data.lastTimePlayed + AdManager.adIntervalSeconds > System.currentTimeMillis() / 1000L)
                adAvailable = false;
            else
                adAvailable = true;
            // When an ad is shown, this call returns without playing anything. For the
            // interstitial, InterstitialAdListener calls updatePlayer(true) again once the ad is
            // hidden or fails to display. lastPlayed is filled in first so the item is known
            // afterwards.
            if (adAvailable && (AdManager.interstitialAd != null && AdManager.interstitialAd.isReady() || AdManager.pendingAd != null)) {
                PlaybackInfo info = new PlaybackInfo();
                info.profileId = AppState.profile != null ? AppState.profile.Id : 0L;
                info.groupType = AppState.contentType;
                info.subGroupId = AppState.categoryId;
                Channel channelToUse = pendingChannel == null ? channels.get(currentIndex) : pendingChannel;
                info.itemId = channelToUse.id;
                info.subItemId = pendingChannel != null ? channels.get(currentIndex).name : null;
                AppState.lastPlayed = info;
                // videoPubNext is set together with pendingAd when an interstitial fails to load,
                // so that case opens VideoPubActivity in place of showAd.
                if (AdManager.videoPubNext) {
                    startActivityLogged(activity, new Intent(activity, VideoPubActivity.class));
                    return;
                }
                AdManager.interstitialAd.showAd();
                return;
            }
        }
        if (firstTry) {
            // Empty lists hide all three track buttons, since each appears only with more than one
            // track.
            setupTrackButtons(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            activity.findViewById(R.id.channelInfoEpgProgress).setVisibility(View.GONE);
            epgEntries = new ArrayList<>();
            MaterialTextView channelInfoEpg = activity.findViewById(R.id.channelInfoEpg);
            channelInfoEpg.setText("");
            MaterialTextView channelInfoSize = activity.findViewById(R.id.channelInfoSize);
            channelInfoSize.setText("");
            // The VLC child's static track state is cleared so choices from the previous stream do
            // not carry over.
            if (playerFragment instanceof VlcPlayerFragment) {
                VlcPlayerFragment.audioTrackSet = false;
                VlcPlayerFragment.subtitleTrackSet = false;
                VlcPlayerFragment.videoTrackSet = false;
                VlcPlayerFragment.videoTrack = -999;
                VlcPlayerFragment.audioTrack = -999;
                VlcPlayerFragment.subtitleTrack = -999;
            }
        }
        ImageView imageView = activity.findViewById(R.id.info_icon);
        if (channels != null && channels.size() > 0) {
            Channel channel = channels.get(currentIndex);
            if (activity.findViewById(R.id.channelInfoName) != null) {
                MaterialTextView channelInfoName = activity.findViewById(R.id.channelInfoName);
                // The title reads "id: name", e.g. "7: News" for id 7.
                channelInfoName.setText(channel.id + ": " + channel.name);
            }
            // Pause is shown and play hidden because playback is about to start.
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            if (imageView != null) {
                // A null or empty logo falls back to the app icon.
                if (channel.logoUrl != null && !channel.logoUrl.equals(""))
                    Glide.with(activity).load(channel.logoUrl).fitCenter().dontAnimate().into(imageView);
                else imageView.setImageResource(R.mipmap.icon);
            }
        }
        // An entry counts as an image when its url, lowercased and trimmed, ends with a dot and
        // one of IMAGE_EXTENSIONS; e.g. "pic.PNG " matches if "png" is listed. Such entries skip
        // the player and the link request entirely.
        boolean isImage = false;
        for (int i = 0; i < DialogHelper.IMAGE_EXTENSIONS.length; i++) {
            String ext = DialogHelper.IMAGE_EXTENSIONS[i];
            if (channels.get(currentIndex).url != null
                    && channels.get(currentIndex).url.toLowerCase().trim().endsWith("." + ext)) {
                isImage = true;
                break;
            }
        }
        ImageView imageViewer = activity.findViewById(R.id.imageViewer);
        FrameLayout videoFrame = activity.findViewById(R.id.videoFrame);
        if (isImage) {
            imageViewer.setVisibility(View.VISIBLE);
            videoFrame.setVisibility(View.GONE);
            // Loading errors are ignored; the image also replaces the info icon.
            try {
                Glide.with(activity).load(channels.get(currentIndex).url).into(imageViewer);
                Glide.with(activity).load(channels.get(currentIndex).url).fitCenter().dontAnimate().into(imageView);
            } catch (Exception ignored) {
            }
        } else {
            // updateEpg runs before any link request so the info panel shows at once.
            updateEpg();
            imageViewer.setVisibility(View.GONE);
            videoFrame.setVisibility(View.VISIBLE);
            // For Mac and XtreamCodesApi profiles the parental check happens in the LinkResult
            // branch of onResponse, after the url is known. The check asks for the password only
            // when all of these hold: parental control is on, it is not globally unlocked, the
            // group is not locked, the entry is locked and no password has been accepted since.
            if (AppState.profile != null && AppState.profile.Type == ProfileType.Mac) {
                MacPlayRequest request = new MacPlayRequest();
                request.profile = AppState.profile;
                request.channel = channels.get(currentIndex);
                request.section = AppState.contentType;
                RequestTask task = new RequestTask();
                task.callback = fragment;
                task.execute(activity, request);
            } else if (AppState.profile != null && AppState.profile.Type == ProfileType.XtreamCodesApi) {
                XtreamLinkRequest request = new XtreamLinkRequest();
                request.streamFile = channels.get(currentIndex).streamFile;
                RequestTask task = new RequestTask();
                task.callback = fragment;
                task.execute(activity, request);
            } else if (AppState.parentalEnabled && !AppState.isParentalControlUnlocked && !AppState.groupLocked
                    && channels.get(currentIndex).locked && !parentalUnlocked) {
                DialogHelper.showPasswordDialog(activity, activity.getString(R.string.parental_control), activity.getString(R.string.password),
                        true, passwordListener, "", ActionType.CheckAccessPass, 10);
            } else {
                // Playing an unlocked entry resets parentalUnlocked, so the next locked entry asks
                // again.
                if (!channels.get(currentIndex).locked) parentalUnlocked = false;
                playChannel(true);
            }
        }
        // Guests, VideoOrAudioUrl profiles, and content type 3 under Mac or XtreamCodesApi
        // profiles get no favorite buttons. Otherwise exactly one shows, matching the entry's
        // favorite flag.
        if (AppState.profile != null && AppState.profile.Type != ProfileType.VideoOrAudioUrl &&
                (AppState.profile.Type != ProfileType.Mac || AppState.contentType != 3) &&
                (AppState.profile.Type != ProfileType.XtreamCodesApi || AppState.contentType != 3)) {
            if (channels.get(currentIndex).favorite) {
                favoriteOffButton.setVisibility(View.GONE);
                favoriteOnButton.setVisibility(View.VISIBLE);
            } else {
                favoriteOffButton.setVisibility(View.VISIBLE);
                favoriteOnButton.setVisibility(View.GONE);
            }
        } else {
            favoriteOffButton.setVisibility(View.GONE);
            favoriteOnButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles each RequestTask reply by its runtime type. Types with no branch below only close
     * the loading dialog, and LastItemPlayedResponse does nothing at all.
     */
    @Override
    public final void onResponse(Object result) {
        // Every reply except LastItemPlayedResponse closes the loading dialog.
        if (!(result instanceof LastItemPlayedResponse))
            DialogHelper.hideLoading();
        if (result instanceof LinkResult) {
            LinkResult response = (LinkResult) result;
            // Code 1 writes the resolved url into the entry and stamps lastInfoTime, so updateEpg
            // waits 300 seconds instead of repeating the guide request sent just below. Code 14
            // shows the format error message; any other code shows the error text.
            if (response.code == 1) {
                channels.get(currentIndex).url = response.url;
                lastInfoTime = Calendar.getInstance().getTimeInMillis() / 1000;
                if (AppState.parentalEnabled && !AppState.isParentalControlUnlocked && !AppState.groupLocked
                        && channels.get(currentIndex).locked && !parentalUnlocked) {
                    DialogHelper.showPasswordDialog(activity, activity.getString(R.string.parental_control), activity.getString(R.string.password),
                            true, passwordListener, "", ActionType.CheckAccessPass, 10);
                } else {
                    if (!channels.get(currentIndex).locked) parentalUnlocked = false;
                    playChannel(true);
                }
                // For content type 1, guide data is fetched right after the link, and its reply is
                // handled by whichever branch matches its type.
                if (AppState.contentType == 1 && AppState.profile.Type == ProfileType.XtreamCodesApi) {
                    XtreamEpgRequest request = new XtreamEpgRequest();
                    request.profile = AppState.profile;
                    request.channel = channels.get(currentIndex);
                    RequestTask task = new RequestTask();
                    task.callback = fragment;
                    task.execute(activity, request);
                } else if (AppState.contentType == 1 && AppState.profile.Type == ProfileType.Mac) {
                    MacChannelInfoRequest request = new MacChannelInfoRequest();
                    request.profile = AppState.profile;
                    request.channel = channels.get(currentIndex);
                    RequestTask task = new RequestTask();
                    task.callback = fragment;
                    task.execute(activity, request);
                }
            } else {
                if (response.code == 14)
                    DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.response_format_error), null);
                else
                    DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.unknown_error), response.error);
            }
        } else if (result instanceof ChannelListResponse) {
            ChannelListResponse response = (ChannelListResponse) result;
            // loadingMore is cleared whatever the outcome, so paging can try again.
            loadingMore = false;
            if (response.code == 1) {
                // The page is appended, not replaced, and the adapter is given the whole grown
                // list.
                channels.addAll(response.channels);
                currentPage = response.currentPage;
                adapter.setItems(channels);
            } else {
                if (response.code == 14)
                    DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.response_format_error), null);
                else
                    DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.unknown_error), response.error);
            }
        } else if (result instanceof EpgResponse) {
            EpgResponse response = (EpgResponse) result;
            // A failed guide reply is ignored, leaving the current entries and text in place.
            if (response.code == 1) {
                // The stamp restarts the 300-second wait in updateEpg.
                lastInfoTime = Calendar.getInstance().getTimeInMillis() / 1000;
                epgEntries = response.entries;
                updateEpg();
            }
        } else if (result instanceof FavoriteAddResponse) {
            // On success the flag is set on the list entry. It is also copied to the entry with
            // the same id inside the cached category whose id equals the entry's categoryId.
            // Entries with no categoryId update the list only.
            if (((ResultEvent) result).status == 1) {
                channels.get(selectedIndex).favorite = true;
                adapter.setItems(adapter.getItems());
                // The buttons show the playing entry only.
                if (selectedIndex == currentIndex) {
                    favoriteOffButton.setVisibility(View.GONE);
                    favoriteOnButton.setVisibility(View.VISIBLE);
                }
                if (channels.get(selectedIndex).categoryId != null) {
                    for (Category category : AppState.categoryGroups.get(CategoryUtils.getCategoryKey(AppState.contentType)).categories) {
                        if (category.id.equals(channels.get(selectedIndex).categoryId)) {
                            for (Channel channel : category.channels) {
                                if (channel.id == channels.get(selectedIndex).id) {
                                    channel.favorite = true;
                                }
                            }
                        }
                    }
                }
            } else
                DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.unknown_error),
                        ((ResultEvent) result).message);
        } else if (result instanceof FavoriteRemoveResponse) {
            // Mirrors the add branch, with the flag cleared and the opposite button shown.
            if (((ResultEvent) result).status == 1) {
                channels.get(selectedIndex).favorite = false;
                adapter.setItems(adapter.getItems());
                if (selectedIndex == currentIndex) {
                    favoriteOffButton.setVisibility(View.VISIBLE);
                    favoriteOnButton.setVisibility(View.GONE);
                }
                if (channels.get(selectedIndex).categoryId != null) {
                    for (Category category : AppState.categoryGroups.get(CategoryUtils.getCategoryKey(AppState.contentType)).categories) {
                        if (category.id.equals(channels.get(selectedIndex).categoryId)) {
                            for (Channel channel : category.channels) {
                                if (channel.id == channels.get(selectedIndex).id) {
                                    channel.favorite = false;
                                }
                            }
                        }
                    }
                }
            } else
                DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.unknown_error),
                        ((ResultEvent) result).message);
        } else if (result instanceof ItemUpdateResponse) {
            if (((ResultEvent) result).status == 1) {
                // lockUpdateIndex is the index passed to updateParentalLock. parentalLocked holds
                // the state to record, so it must be set before this reply arrives.
                channels.get(lockUpdateIndex).locked = parentalLocked;
                adapter.setItems(adapter.getItems());
            } else
                DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.unknown_error),
                        ((ResultEvent) result).message);
        } else if (result instanceof SeekPositionResponse) {
            SeekPositionResponse response = (SeekPositionResponse) result;
            // A status other than 1 is ignored. resumePromptShown is set before the dialog opens,
            // so further replies for the same item are dropped until next or previous clears it.
            if (response.status == 1) {
                if (!resumePromptShown) {
                    resumePromptShown = true;
                    lastSeekPosition = response.data.lastPoint;
                    DialogHelper.showConfirmDialog(activity, getString(R.string.play_last_position),
                            getString(R.string.play_last_position),
                            seekListener,
                            ActionType.GoToLastSeekPosition);
                }
            }
        }
    }

    /**
     * Requests a favorite for the entry at channelIndex. selectedIndex is shared, so a second add
     * or remove before the first reply moves it, and both replies then update the later entry. The
     * category sent is the entry's own, falling back to the current category.
     */
    public final void addFavorite(int channelIndex) {
        DialogHelper.showLoading(activity, getString(R.string.loading), getString(R.string.loading));
        selectedIndex = channelIndex;
        RequestTask task = new RequestTask();
        task.callback = fragment;
        FavoriteAddRequest request = new FavoriteAddRequest();
        request.profile = AppState.profile;
        request.groupType = AppState.contentType;
        request.groups = AppState.categoryGroups;
        request.subGroupId = channels.get(channelIndex).categoryId != null ? channels.get(channelIndex).categoryId : AppState.categoryId;
        request.channel = channels.get(channelIndex);
        task.execute(activity, request);
    }

    /**
     * Same flow as addFavorite but without the category groups; the reply clears the flag at
     * selectedIndex.
     */
    public final void removeFavorite(int channelIndex) {
        DialogHelper.showLoading(activity, getString(R.string.loading), getString(R.string.loading));
        selectedIndex = channelIndex;
        RequestTask task = new RequestTask();
        task.callback = fragment;
        FavoriteRemoveRequest request = new FavoriteRemoveRequest();
        request.profile = AppState.profile;
        request.groupType = AppState.contentType;
        request.subGroupId = channels.get(channelIndex).categoryId != null ? channels.get(channelIndex).categoryId : AppState.categoryId;
        request.channel = channels.get(channelIndex);
        task.execute(activity, request);
    }

    /**
     * One shared instance each, so removeCallbacks can cancel the hide left pending by an earlier
     * call before a new one is posted.
     */
    public static final HideControlsTask hideControlsTask = new HideControlsTask();
    public static final HideInfoTask hideInfoTask = new HideInfoTask();

    /**
     * Hides the list panel and, if a banner exists, stops its auto refresh.
     */
    public static void hidePlaylist() {
        activity.findViewById(R.id.play_list).setVisibility(View.GONE);
        if (adView != null)
            adView.stopAutoRefresh();
    }

    /**
     * Unlike HideControlsTask, this assumes both views exist.
     */
    public static void hideControls() {
        activity.findViewById(R.id.playerController).setVisibility(View.GONE);
        activity.findViewById(R.id.channelInfo).setVisibility(View.GONE);
    }

    /**
     * true hands the real list entry to the player, false a stripped copy. In both cases, when a
     * profile exists, the item is reported as last played and stored in AppState.lastPlayed,
     * which onResume uses to restore the position.
     */
    public static void playChannel(boolean enforceLock) {
        // Does nothing on a null or empty list.
        if (channels != null && channels.size() > 0) {
            Channel channel;
            if (enforceLock) {
                channel = channels.get(currentIndex);
            } else {
                // Copy without stream id and url so nothing playable is handed to the player
                Channel source = channels.get(currentIndex);
                channel = new Channel();
                channel.id = source.id;
                channel.type = source.type;
                channel.name = source.name;
                channel.logoUrl = source.logoUrl;
                channel.duration = source.duration;
                channel.cover = source.cover;
                channel.locked = source.locked;
                channel.backdrop = source.backdrop;
                channel.directors = source.directors;
                channel.genres = source.genres;
                channel.websiteUrl = source.websiteUrl;
                channel.ignoreFormat = source.ignoreFormat;
                channel.kind = source.kind;
                channel.seasonId = source.seasonId;
                channel.episodeId = source.episodeId;
                channel.episode = source.episode;
                channel.episodeName = source.episodeName;
                channel.seasonName = source.seasonName;
                channel.rating = source.rating;
                channel.favorite = source.favorite;
                channel.categoryId = source.categoryId;
                channel.streamId = "";
                channel.url = "";
                channel.title = "";
            }
            // Load URL via loadMedia() into the appropriate child fragment
            playerFragment.loadMedia(channel);
            // Guests report nothing. For profiles, the same ids as in updatePlayer's ad branch are
            // sent, and the info is kept in AppState.lastPlayed for the next resume.
            if (AppState.profile != null) {
                RequestTask task = new RequestTask();
                task.callback = fragment;
                LastItemPlayedRequest request = new LastItemPlayedRequest();
                PlaybackInfo info = new PlaybackInfo();
                request.lastItemPlayed = info;
                info.profileId = AppState.profile.Id;
                info.groupType = AppState.contentType;
                info.subGroupId = AppState.categoryId;
                Channel channelToUse = pendingChannel == null ? channels.get(currentIndex) : pendingChannel;
                info.itemId = channelToUse.id;
                request.lastItemPlayed.subItemId = pendingChannel != null ? channels.get(currentIndex).name : null;
                task.execute(activity, request);
                AppState.lastPlayed = request.lastItemPlayed;
            }
        }
    }

    /**
     * Saves the leaving item's position first, while currentIndex still points at it, then
     * advances, wrapping to 0. Stepping onto the last loaded entry while pages remain requests the
     * page after it, and updatePlayer runs at once without waiting. E.g. with 50 loaded, moving
     * from 48 to 49 asks for currentPage + 1 with the id of entry 49, and from 49 it goes back to
     * 0.
     */
    public static void nextChannel() {
        resumePromptShown = false;
        reportPlayback();
        if (currentIndex == channels.size() - 1)
            currentIndex = 0;
        else {
            currentIndex++;
            if (currentPage < totalPages && currentIndex == channels.size() - 1) {
                loadingMore = true;
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                RequestTask task = new RequestTask();
                task.callback = fragment;
                ChannelListRequest request = new ChannelListRequest();
                request.profile = AppState.profile;
                request.groupType = AppState.contentType;
                request.categoryId = AppState.categoryId;
                request.refresh = true;
                request.page = currentPage + 1;
                request.lastId = channels.get(channels.size() - 1).id;
                task.execute(activity, request);
            }
        }
        updatePlayer(true);
    }

    /**
     * Saves the position, then steps back. From index 0 it jumps to the last loaded entry and, if
     * pages remain, asks for the page after that entry; e.g. with 50 loaded, 0 goes to 49.
     */
    public static void previousChannel() {
        resumePromptShown = false;
        reportPlayback();
        if (currentIndex == 0) {
            currentIndex = channels.size() - 1;
            if (currentPage < totalPages) {
                loadingMore = true;
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                RequestTask task = new RequestTask();
                task.callback = fragment;
                ChannelListRequest request = new ChannelListRequest();
                request.profile = AppState.profile;
                request.groupType = AppState.contentType;
                request.categoryId = AppState.categoryId;
                request.refresh = true;
                request.page = currentPage + 1;
                request.lastId = channels.get(channels.size() - 1).id;
                task.execute(activity, request);
            }
        } else
            currentIndex--;
        updatePlayer(true);
    }

    /**
     * Each button appears only with more than one track and gets a new click listener holding that
     * list. A null or single-entry list hides it, and a button absent from the layout is skipped.
     */
    public static void setupTrackButtons(ArrayList<String> videoTracks,
                                         ArrayList<String> audioTracks,
                                         ArrayList<String> subtitleTracks) {
        // 1) Video tracks
        ImageButton vidBtn = activity.findViewById(R.id.custom_exo_track_selector_video);
        if (vidBtn != null) {
            if (videoTracks != null && videoTracks.size() > 1) {
                vidBtn.setVisibility(View.VISIBLE);
                vidBtn.setOnClickListener(new TrailerOrVideoTrackClickListener(
                        vidBtn,
                        videoTracks,
                        1
                ));
            } else {
                vidBtn.setVisibility(View.GONE);
            }
        }

        // 2) Audio tracks
        ImageButton audBtn = activity.findViewById(R.id.custom_exo_track_selector_audio);
        if (audBtn != null) {
            if (audioTracks != null && audioTracks.size() > 1) {
                audBtn.setVisibility(View.VISIBLE);
                audBtn.setOnClickListener(new TrackClickListener(
                        4,
                        audBtn,
                        audioTracks
                ));
            } else {
                audBtn.setVisibility(View.GONE);
            }
        }

        // 3) Subtitle tracks
        ImageButton subBtn = activity.findViewById(R.id.custom_exo_track_selector_subtitle);
        if (subBtn != null) {
            if (subtitleTracks != null && subtitleTracks.size() > 1) {
                subBtn.setVisibility(View.VISIBLE);
                subBtn.setOnClickListener(new SubtitleClickListener(
                        3,
                        subBtn,
                        subtitleTracks
                ));
            } else {
                subBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Epoch seconds of the last guide request or reply. It starts at 0, so the first updateEpg
     * call requests at once.
     */
    public static long lastInfoTime;

    /**
     * Does nothing unless infoVisible is set and the info panel exists. It may request guide data,
     * shows the panel for 4 seconds and prints the clock. The guide text comes from epgEntries or,
     * for media items, gives the expected end time.
     */
    public static void updateEpg() {
        if (infoVisible) {
            LinearLayout channelInfo = activity.findViewById(R.id.channelInfo);
            if (channelInfo != null) {
                // EPG data is refreshed at most every 300 seconds
                if (lastInfoTime + 300 < Calendar.getInstance().getTimeInMillis() / 1000) {
                    // Stamped before sending, so calls within the next 300 seconds skip the
                    // request even if no reply comes; e.g. stamped at 1000, the next request needs
                    // the clock past 1300.
                    lastInfoTime = Calendar.getInstance().getTimeInMillis() / 1000;
                    if (AppState.contentType == 1 && AppState.profile.Type == ProfileType.XtreamCodesApi) {
                        XtreamEpgRequest request = new XtreamEpgRequest();
                        request.profile = AppState.profile;
                        request.channel = channels.get(currentIndex);
                        RequestTask task = new RequestTask();
                        task.callback = fragment;
                        task.execute(activity, request);
                    } else if (AppState.contentType == 1 && AppState.profile.Type == ProfileType.Mac) {
                        MacChannelInfoRequest request = new MacChannelInfoRequest();
                        request.profile = AppState.profile;
                        request.channel = channels.get(currentIndex);
                        RequestTask task = new RequestTask();
                        task.callback = fragment;
                        task.execute(activity, request);
                    }
                }
                // Each call removes the pending hide and posts a new one, so the panel stays for
                // 4000 ms after the last call.
                channelInfo.setVisibility(View.VISIBLE);
                channelInfo.removeCallbacks(hideInfoTask);
                channelInfo.postDelayed(hideInfoTask, 4000);
                String date = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                MaterialTextView channelInfoHour = activity.findViewById(R.id.channelInfoHour);
                channelInfoHour.setText(date);
                String epgText = "";
                ProgressBar epgProgress = activity.findViewById(R.id.channelInfoEpgProgress);
                // Each entry whose progress is at least 0 and below 100 sets the bar, so the last
                // such entry wins. Start and end are epoch seconds turned into milliseconds. An
                // entry from 20:00 to 21:00 titled News adds "20:00 - 21:00: News", with CRLF
                // between lines but not after the last.
                if (epgEntries != null && epgEntries.size() > 0) {
                    for (int i = 0; i < epgEntries.size(); i++) {
                        if (epgEntries.get(i).getProgress() >= 0 && epgEntries.get(i).getProgress() < 100) {
                            epgProgress.setVisibility(View.VISIBLE);
                            epgProgress.setProgress((int) epgEntries.get(i).getProgress());
                        }
                        EpgEntry entry = epgEntries.get(i);
                        Calendar start = Calendar.getInstance();
                        start.setTimeInMillis(entry.start * 1000L);
                        Calendar end = Calendar.getInstance();
                        end.setTimeInMillis(entry.end * 1000L);
                        epgText += DateFormat.format("HH:mm", start).toString() + " - "
                                + DateFormat.format("HH:mm", end).toString() + ": " + entry.title;
                        epgText += i != epgEntries.size() - 1 ? "\r\n" : "";
                    }
                } else {
                    // With no guide entries, content types 2 and 3 count as media, and type 0
                    // counts when its url ends with a listed video or audio extension. For media
                    // with time remaining, the bar shows the seek bar's progress and the text
                    // shows now plus the remaining time; e.g. at 20:10 with 1,800,000 ms left, it
                    // ends in 20:40.
                    boolean isMedia = AppState.contentType == 2 || AppState.contentType == 3;
                    if (AppState.contentType == 0) {
                        String url = channels.get(currentIndex).url;
                        for (String ext : DialogHelper.VIDEO_EXTENSIONS) {
                            if (url.toLowerCase().endsWith("." + ext)) {
                                isMedia = true;
                                break;
                            }
                        }
                        if (!isMedia) {
                            for (String ext : DialogHelper.AUDIO_EXTENSIONS) {
                                if (url.toLowerCase().endsWith("." + ext)) {
                                    isMedia = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isMedia) {
                        SeekBar seekBar = activity.findViewById(R.id.custom_exo_seekbar);
                        long remaining = playerFragment.getRemainingTime();
                        if (seekBar != null && remaining > 0) {
                            epgProgress.setVisibility(View.VISIBLE);
                            epgProgress.setProgress(seekBar.getProgress());
                            long timeInMillis = Calendar.getInstance().getTimeInMillis() + remaining;
                            String endTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timeInMillis);
                            epgText = activity.getString(R.string.ends_at) + " " + endTime;
                        }
                    }
                }
                MaterialTextView channelInfoEpg = activity.findViewById(R.id.channelInfoEpg);
                channelInfoEpg.setText(epgText);
            }
        }
    }

    /**
     * Shows the controller until 4000 ms after the last call and refreshes the info panel. With
     * focus, the playlist button takes focus when more than one entry exists; otherwise whichever
     * of play or pause is visible does.
     */
    public static void showControls(boolean focus) {
        LinearLayout playerController = activity.findViewById(R.id.playerController);
        playerController.setVisibility(View.VISIBLE);
        playerController.removeCallbacks(hideControlsTask);
        playerController.postDelayed(hideControlsTask, 4000);
        infoVisible = true;
        updateEpg();
        if (focus && channels.size() > 1) {
            playerController.findViewById(R.id.custom_exo_playlist).requestFocus();
        } else if (focus && playButton.getVisibility() == View.VISIBLE) playButton.requestFocus();
        else if (focus && pauseButton.getVisibility() == View.VISIBLE) pauseButton.requestFocus();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publishes this instance and its activity into the static fields before any helper runs.
        // loadingMore and resumePromptShown are reset so an earlier instance's state cannot block
        // paging or the prompt.
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        activity = getActivity();
        fragment = this;
        passwordListener = this;
        seekListener = this;
        loadingMore = false;
        resumePromptShown = false;
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The banner is destroyed and dropped, then reportPlayback sends the current position.
        if (adView != null)
            SpecialsBridge.maxAdViewDestroy(adView);
        adView = null;
        reportPlayback();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume starts at index 0. The lastPlayed match below may then move it.
        currentIndex = 0;
        parentalUnlocked = false;
        // Buttons are looked up and given new listeners on every resume.
        playlistButton = activity.findViewById(R.id.custom_exo_playlist);
        playButton = activity.findViewById(R.id.exo_play);
        pauseButton = activity.findViewById(R.id.exo_pause);
        prevButton = activity.findViewById(R.id.custom_exo_prev);
        nextButton = activity.findViewById(R.id.custom_exo_next);
        ffwdButton = activity.findViewById(R.id.exo_ffwd);
        rewButton = activity.findViewById(R.id.exo_rew);
        LinearLayout playerController = activity.findViewById(R.id.playerController);
        favoriteOffButton = activity.findViewById(R.id.custom_exo_favorite_off);
        favoriteOnButton = activity.findViewById(R.id.custom_exo_favorite_on);
        favoriteOffButton.setOnClickListener(new ScreenButtonClickListener(this, 8));
        favoriteOnButton.setOnClickListener(new FavoriteClickListener(this, 4));
        playlistButton.setOnClickListener(new PlaylistToggleListener(playerController, 6));
        playButton.setOnClickListener(new ControlsToggleListener(0));
        pauseButton.setOnClickListener(new PauseOrToggleListener(1));
        prevButton.setOnClickListener(new PreviousChannelClickListener());
        nextButton.setOnClickListener(new NextChannelClickListener());
        ffwdButton.setOnClickListener(new SeekForwardClickListener());
        rewButton.setOnClickListener(new SeekBackwardClickListener());
        // With fewer than two entries there is nothing to switch to, so playlist, previous and
        // next are hidden.
        if (channels == null || channels.size() < 2) {
            playlistButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        activity.findViewById(R.id.videoFrame).setOnClickListener(new ControlsToggleListener(1));
        activity.findViewById(R.id.imageViewer).setOnClickListener(new PauseOrToggleListener(0));
        if (channels != null && channels.size() != 0) {
            // A new adapter is built on each resume from the shared list.
            adapter = new ChannelListAdapter(activity, channels, true);
            TextInputEditText editText = activity.findViewById(R.id.txtVideoFragmentSearchChannel);
            // The watcher of an earlier resume is replaced, so each edit filters once.
            if (searchWatcher != null) {
                editText.removeTextChangedListener(searchWatcher);
            }
            editText.addTextChangedListener(searchWatcher = new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the text puts focus back on the box.
                    if (s != null && s.toString().equals("")) editText.requestFocus();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void afterTextChanged(Editable s) {
                    // Filters against the full channels list on each edit. Non-blank text sets
                    // searching, which pauses scroll paging, and immersive fullscreen is applied
                    // again.
                    adapter.filter(s.toString(), channels);
                    activity.onWindowFocusChanged(true);
                    if (!s.toString().trim().equals(""))
                        searching = true;
                    else searching = false;
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
            ListView listView = activity.findViewById(R.id.videoFragmentChannelList);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            listView.setAdapter(adapter);
            // Scroll paging runs only for Mac profiles, when not searching or loading, pages
            // remain and the last row is visible. E.g. first visible 42 with 8 visible and 50
            // total gives 42 + 8 = 50, so page currentPage + 1 is requested.
            if (AppState.profile != null && AppState.profile.Type == ProfileType.Mac)
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (!searching && !loadingMore) {
                            if (currentPage < totalPages && firstVisibleItem + visibleItemCount == totalItemCount) {
                                loadingMore = true;
                                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                                RequestTask task = new RequestTask();
                                task.callback = fragment;
                                ChannelListRequest request = new ChannelListRequest();
                                request.profile = AppState.profile;
                                request.groupType = AppState.contentType;
                                request.categoryId = AppState.categoryId;
                                request.refresh = true;
                                request.page = currentPage + 1;
                                request.lastId = channels.get(channels.size() - 1).id;
                                task.execute(activity, request);
                            }
                        }
                    }
                });
            listView.setOnItemClickListener(new ChannelItemClickListener(this, listView));
            // The long-press listener is attached only when a profile exists.
            if (AppState.profile != null) {
                listView.setOnItemLongClickListener(new ChannelLongPressListener(this, listView));
            }
            AppState.channelsLoaded = true;
            // The last played item is restored only when pendingChannel is null, and either no
            // category is selected or the saved subGroupId equals the current one. The first entry
            // with a matching id wins; otherwise index 0 stays.
            if (pendingChannel == null && AppState.lastPlayed != null && (AppState.categoryId == null || (AppState.lastPlayed.subGroupId != null && AppState.lastPlayed.subGroupId.equals(AppState.categoryId)))) {
                for (int i = 0; i < channels.size(); i++)
                    if (channels.get(i).id == AppState.lastPlayed.itemId) {
                        currentIndex = i;
                        break;
                    }
            }
            ChannelListAdapter.selectedName = channels.get(currentIndex).toString();
            // Starts playback and focuses the controls, then hides the controller at once, leaving
            // the info panel visible.
            updatePlayer(true);
            showControls(true);
            infoVisible = true;
            updateEpg();
            activity.findViewById(R.id.playerController).setVisibility(View.GONE);
        } else {
            // With no entries, the screen shows loading and closes.
            DialogHelper.showLoading(activity, getString(R.string.loading), getString(R.string.loading));
            activity.finish();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener runs updatePlayer(true) again once the interstitial closes or fails to
        // display.
        if (AdManager.interstitialAd != null) {
            AdManager.interstitialAd.setListener(new InterstitialAdListener());
        }
        AppConfigRequest initRequest = new AppConfigRequest();
        SettingsResult settings = new SettingsResult();
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(activity, 1);
            settings = db.getSettings();
            db.close();
        } catch (Exception e) {
            settings.status = 2;
            settings.message = e.toString();
        }
        settings.action = initRequest.action;
        SettingsData userData = settings.data;
        subtitleEncoding = userData.selectedSubtitleEncoding;
        // The video player is used only when user data loaded and selectedVideoPlayer is 2. Otherwise the
        // live player is used.
        if (settings.status == 1 && userData.selectedVideoPlayer == 2) {
            playerFragment = new VideoPlayerFragment();
        } else {
            playerFragment = new VlcPlayerFragment();
        }
        // The chosen child fills videoFrame. It is static, so a later onViewCreated replaces it
        // for every static helper.
        getChildFragmentManager().beginTransaction().replace(R.id.videoFrame, playerFragment).commit();
        view.findViewById(R.id.go_back).setOnClickListener(new ClickActionHandler(this, 5));
    }

    /**
     * Sends a lock or unlock request for currentChannel and records index for ItemUpdateResponse,
     * which writes parentalLocked into that entry.
     */
    public final void updateParentalLock(Channel currentChannel, int index, boolean lock) {
        DialogHelper.showLoading(activity, getString(R.string.loading), getString(R.string.loading));
        lockUpdateIndex = index;
        RequestTask task = new RequestTask();
        task.callback = fragment;
        AccessRequest request = new AccessRequest();
        request.profile = AppState.profile;
        request.contentType = AppState.contentType;
        request.categoryId = AppState.categoryId;
        request.channel = currentChannel;
        // lock is sent as the lock flag: true locks the channel, false unlocks it.
        request.locked = lock;
        task.execute(activity, request);
    }

    @Override
    public final void onExitRequested() {
    }

    @Override
    public final void onActionIgnored(ActionType actionType) {
        // When the CheckAccessPass dialog reports its action ignored, the stripped copy without a
        // url is played.
        if (actionType == ActionType.CheckAccessPass) playChannel(false);
    }

    @Override
    public final void onPasswordChecked(String password, ActionType actionType) {
        // The first branch checks the parental password before playback, the second before
        // lifting a lock.
        switch (actionType) {
            case CheckAccessPass:
                // A correct password plays the real entry and sets parentalUnlocked for the locked
                // entries that follow. A wrong one shows a message and plays the stripped copy.
                if (password.equals(AppState.parentalPassword)) {
                    playChannel(true);
                    parentalUnlocked = true;
                } else {
                    DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.wrong_password), null);
                    playChannel(false);
                }
                break;
            case CheckAccessPassRemoveParentalControl:
                // A correct password sends the unlock for lockedChannel and sets parentalLocked to
                // false, the value the ItemUpdateResponse branch writes into the entry.
                if (password.equals(AppState.parentalPassword)) {
                    updateParentalLock(lockedChannel, lockedChannelIndex, false);
                    parentalLocked = false;
                } else
                    DialogHelper.showMessage(activity, getString(R.string.warning), getString(R.string.wrong_password), null);
                break;
        }
    }

    @Override
    public final void onActionSelected(ActionType actionType) {
        // The second branch resumes at lastSeekPosition, which onResponse stored before asking.
        switch (actionType) {
            case GoToSettings:
                // Loading is shown before SettingsActivity starts.
                DialogHelper.showLoading(activity, getString(R.string.loading), getString(R.string.loading));
                Intent intent = new Intent(activity, SettingsActivity.class);
                startFragmentActivityLogged(this, intent);
                break;
            case GoToLastSeekPosition:
                playerFragment.seekTo(lastSeekPosition);
                break;
        }
    }

    /**
     * Sends the player's position for the current item when it is above 0, except for signed-in
     * profiles other than VideoOrAudioUrl on content types 1 and 4. The fields mirror showSize,
     * plus lastPoint. A position of 0 or less sends nothing and keeps pendingChannel.
     */
    public static void reportPlayback() {
        boolean isGuestUser = AppState.profile == null;
        float position = playerFragment.getPosition();
        if (position > 0) {
            if (!isGuestUser && AppState.profile.Type != ProfileType.VideoOrAudioUrl
                    && (AppState.contentType == 1 || AppState.contentType == 4)) {
                return;
            }
            PlaybackReportRequest request = new PlaybackReportRequest();
            PlaybackReport report = new PlaybackReport();
            request.lastTimePlayed = report;
            report.isFastPlay = isGuestUser;
            report.lastPoint = position;
            if (playerFragment instanceof VlcPlayerFragment)
                report.videoPlayer = 1;
            else
                report.videoPlayer = 2;
            if (isGuestUser) {
                report.fastPlayUrlOrPath = channels.get(currentIndex).url;
                request.lastTimePlayed.profileId = 0L;
                request.lastTimePlayed.groupType = 0;
                request.lastTimePlayed.subGroupId = null;
                request.lastTimePlayed.itemId = 0L;
                request.lastTimePlayed.subItemId = null;
            } else {
                report.fastPlayUrlOrPath = null;
                report.profileId = AppState.profile.Id;
                report.groupType = AppState.contentType;
                report.subGroupId = AppState.categoryId;
                report.itemId = (pendingChannel == null ? channels.get(currentIndex) : pendingChannel).id;
                request.lastTimePlayed.subItemId = pendingChannel != null ? channels.get(currentIndex).name : null;
            }
            // pendingChannel is cleared after its id is taken, so later reports and plays use the
            // list entry.
            pendingChannel = null;
            RequestTask task = new RequestTask();
            task.callback = fragment;
            task.execute(activity, request);
        }
    }

    /**
     * Logs a fixed trace line, ignores a null intent, then starts the activity from the given
     * Activity.
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as startActivityLogged, but starts from the Fragment.
     */
    public static void startFragmentActivityLogged(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * showControls posts this with a 4000 ms delay. It hides the controller and info panel if the
     * controller view still exists, and any exception is swallowed.
     */
    static final class HideControlsTask implements Runnable {

        @Override
        public void run() {
            try {
                if (activity.findViewById(R.id.playerController) != null) {
                    activity.findViewById(R.id.playerController).setVisibility(View.GONE);
                    activity.findViewById(R.id.channelInfo).setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Posted by updateEpg; it hides only the info panel, if present.
     */
    static final class HideInfoTask implements Runnable {

        @Override
        public void run() {
            if (activity.findViewById(R.id.channelInfo) != null) {
                activity.findViewById(R.id.channelInfo).setVisibility(View.GONE);
            }
        }
    }
}
