/*
 * Robolectric tests of ItemActivity, the list of VOD films or series of one category, and of the
 * auto-resume chain that ends there. The items helper walks from profile to group to category to
 * reach the list. Taps and long-presses on it then drive details, playback, episode menus,
 * favourites and parental locks. Results are read from the screen, from the static ItemActivity
 * and ChannelPlayerFragment lists, and from stored data queried through Jobs.send. resumeTo saves
 * a last-played record first and then lets the app navigate by itself from MainActivity.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import app.models.Channel;
import app.models.PlaybackInfo;
import app.models.RawChannel;
import app.player.ChannelPlayerFragment;
import app.requests.LastItemPlayedRequest;
import com.applovin.mediation.ads.MaxAdView;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import requests.FavoritesQuery;
import responses.FavoriteListResult;
import app.responses.LastItemPlayedResponse;
import state.AppState;
import support.Jobs;
import support.Screens;

/** The item screen of VOD and series, and the auto-resume chain that ends there. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest extends Screens {

    /**
     * Opens the profile, presses the group button, taps the named category in the grid and returns
     * the item screen that tap is expected to start.
     */
    ItemActivity items(ProfileType type, String path, boolean parental, int button, String category) {
        SubGroupActivity s = press(open(type, path, parental), button);
        tap(grid(s), category);
        return next(ItemActivity.class);
    }

    /**
     * The first channel handed to the player; the list is static, so it reflects the most recent
     * playback started in the test.
     */
    static Channel played() {
        return (Channel) ChannelPlayerFragment.channels.get(0);
    }

    /**
     * Reads the stored favourites of the current profile straight from storage, independent of
     * what the screen shows.
     */
    List<RawChannel> favorites() {
        FavoritesQuery q = new FavoritesQuery();
        q.profileId = AppState.profile.Id;
        return ((FavoriteListResult) Jobs.send(app, q)).data;
    }

    // The portal list loads its next page at the end, is searched as typed, under a banner
    @Test
    public void macListPagesAndSearch() {
        ItemActivity a = items(ProfileType.Mac, "/portal", false, R.id.btn_vod, "Movies");
        // Four items appear only after the second page is loaded, which happens when the list
        // reaches its end; the page counter then reads 2.
        assertTrue(Jobs.waitFor(() -> list(a).getAdapter().getCount() == 4));
        assertEquals(2, ItemActivity.currentPage);
        ((TextView) a.findViewById(R.id.txtSearchItem)).setText("film 2");
        // "film 2" matches "Portal Film 2", so the search ignores case and filters on every text
        // change.
        assertEquals(List.of("Portal Film 2"), shown(list(a)));
        ((TextView) a.findViewById(R.id.txtSearchItem)).setText("");
        // Clearing the search shows all four loaded items again, so filtering drops no pages.
        assertEquals(4, shown(list(a)).size());
        assertTrue(((ViewGroup) a.findViewById(R.id.pub_linear_layout)).getChildAt(0) instanceof MaxAdView);
    }

    // The first tap shows the details, cycles the preview images and shows the trailer and favourite buttons
    @Test
    public void firstTapShowsDetails() {
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", false, R.id.btn_vod, "Drama");
        // The first tap selects the item and shows its details without playing it.
        tap(list(a), "A Film");
        String info = ((TextView) a.findViewById(R.id.lblInfo)).getText().toString();
        // The description is followed by "\r\n\n" before the next field; the full info is passed
        // as the failure message for easier reading.
        assertTrue(info, info.contains("Description: A quiet story & a loud ending.\r\n\n"));
        assertTrue(info, info.contains("Year: 2020-05-01"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnTrailer).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnFavorites).getVisibility());
        // The preview cycle only starts after the images have loaded in the background.
        assertTrue(Jobs.waitFor(() -> a.previewHandler != null));
        ImageView img = a.findViewById(R.id.imgPreview);
        Drawable first = img.getDrawable();
        assertTrue(first instanceof BitmapDrawable);
        // Three seconds of main-looper clock must swap the drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(first, img.getDrawable());
        // the cycle ends with the screen
        controller(a).pause().stop().destroy();
        Drawable last = img.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After destroy, another three seconds leave the same drawable, so the cycle's pending
        // callbacks end with the screen.
        assertSame(last, img.getDrawable());
    }

    // The second tap plays a film, or opens the episode menu of a series and plays the chosen episode
    @Test
    public void secondTapPlaysFilm() {
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", false, R.id.btn_vod, "Drama");
        tap(list(a), "A Film");
        // A second tap on the already selected film plays it.
        tap(list(a), "A Film");
        assertEquals("VideoPlayerActivity", nextScreen());
        assertEquals("A Film", played().name);
    }

    @Test
    public void secondTapOpensEpisodes() {
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", false, R.id.btn_series, "Crime");
        tap(list(a), "A Show");
        tap(list(a), "A Show");
        // The episode menu is built after the episodes load in the background, so the test waits
        // for it.
        assertTrue(Jobs.waitFor(() -> a.popupMenu != null));
        // Episodes are listed in the order the series data gives them.
        assertEquals(List.of("Pilot", "The Bridge", "Return"), menu());
        pick("The Bridge");
        assertEquals("VideoPlayerActivity", nextScreen());
        // The stream file tells which episode started, since episode names alone might repeat
        // across series.
        assertEquals("402.wav", played().streamFile);
    }

    @Test
    public void secondTapOpensPortalEpisodes() {
        ItemActivity mac = items(ProfileType.Mac, "/portal", false, R.id.btn_series, "Shows");
        tap(list(mac), "Portal Show");
        tap(list(mac), "Portal Show");
        assertTrue(Jobs.waitFor(() -> mac.popupMenu != null));
        assertEquals(List.of("Start", "Middle", "End"), menu());
        pick("End");
        assertEquals("VideoPlayerActivity", nextScreen());
        // For portal episodes the played channel carries the episode title as its name.
        assertEquals("End", played().name);
    }

    // The trailer button opens the trailer in the video app
    @Test
    public void trailer() {
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", false, R.id.btn_vod, "Drama");
        tap(list(a), "A Film");
        a.findViewById(R.id.btnTrailer).performClick();
        // The started intent's data is a vnd.youtube URI carrying the trailer id from the test
        // data.
        assertEquals("vnd.youtube:aBcDeFgHiJk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    // The favourite button adds the selected item; it shows in "Favorites", where the long-press menu removes it
    @Test
    public void favoriteButtonAndMenu() {
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", false, R.id.btn_vod, "Drama");
        tap(list(a), "A Film");
        a.findViewById(R.id.btnFavorites).performClick();
        // The favourite flag is set once the background save completes.
        assertTrue(Jobs.waitFor(() -> ItemActivity.channelList.get(0).favorite));
        assertEquals("A Film", favorites().get(0).itemName);
        // The stored favourite keeps the id of the category it was added from.
        assertEquals("10", favorites().get(0).subGroupId);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SubGroupActivity s = next(SubGroupActivity.class);
        // Back leads to the category grid, which now lists Favorites first.
        assertEquals(List.of("Favorites", "Drama", "Comedy"), shown(grid(s)));
        tap(grid(s), "Favorites");
        ItemActivity fav = next(ItemActivity.class);
        assertEquals(List.of("A Film"), shown(list(fav)));
        hold(list(fav), "A Film");
        // Inside Favorites the menu offers removal. With parental control off for this profile, it
        // offers turning parental control on instead of a lock.
        assertEquals(List.of("- Favorites", "Enable parental control"), menu());
        pick("- Favorites");
        assertTrue(Jobs.waitFor(() -> !ItemActivity.channelList.get(0).favorite));
        assertEquals(0, favorites().size());
    }

    // Long-press locks an item, unlocks it with the password, or offers to turn parental control on
    @Test
    public void itemLocks() {
        // Opened with parental control on, so the long-press menu offers to lock the item.
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", true, R.id.btn_vod, "Drama");
        hold(list(a), "A Film");
        assertEquals(List.of("+ Favorites", "+ Parental control"), menu());
        pick("+ Parental control");
        assertTrue(Jobs.waitFor(() -> ItemActivity.channelList.get(0).locked));
        // The stored lock points at the film's item id.
        assertEquals(Long.valueOf(1), locks().get(0).itemId);
        hold(list(a), "A Film");
        pick("- Parental control");
        // A wrong password shows an error and leaves the item locked.
        type("0000");
        assertEquals("Wrong password", Jobs.message());
        assertTrue(ItemActivity.channelList.get(0).locked);
        hold(list(a), "A Film");
        pick("- Parental control");
        // PASS is the profile password the helpers set up, so this unlock succeeds.
        type(PASS);
        assertTrue(Jobs.waitFor(() -> !ItemActivity.channelList.get(0).locked));
        assertEquals(0, locks().size());
    }

    @Test
    public void itemOffersParentalControl() {
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", false, R.id.btn_vod, "Drama");
        hold(list(a), "A Film");
        pick("Enable parental control");
        // Confirming the offer opens the settings screen, where parental control is turned on.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("SettingsActivity", nextScreen());
    }

    // The info text opens in a dialog
    @Test
    public void infoDialog() {
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", false, R.id.btn_vod, "Comedy");
        tap(list(a), "Funny Days");
        a.findViewById(R.id.lblInfo).performClick();
        String info = Jobs.message();
        assertTrue(info, info.startsWith("Description: Three friends and a van."));
        // The dialog shows exactly the text of the info label.
        assertEquals(((TextView) a.findViewById(R.id.lblInfo)).getText().toString(), info);
    }

    // With "load last channel" on, the app goes by itself to the last group, category, series and episode
    @Test
    public void autoResumeLastPlayed() {
        // Item 302 is the series to resume and "Soup" the episode expected to play.
        resumeTo(302, "Soup");
        assertEquals("VideoPlayerActivity", nextScreen());
        assertEquals("Soup", played().name);
        assertEquals("411.wav", played().streamFile);
    }

    // An episode no longer in the series: its episode menu shows instead
    @Test
    public void autoResumeOfAGoneEpisodeShowsTheEpisodes() {
        // "Gone" is no episode of series 302, so the episode menu opens instead of the player.
        ItemActivity a = resumeTo(302, "Gone");
        assertTrue(Jobs.waitFor(() -> a.popupMenu != null));
        assertEquals("Soup", menu().get(0));
    }

    // A series no longer in its category: the list shows and the auto-resume ends
    @Test
    public void autoResumeOfAGoneSeriesShowsTheList() {
        // Item 399 is not in category 21, so the chain stops at the list.
        resumeTo(399, "Soup");
        // Lets pending jobs finish so the loading overlay has had its chance to close.
        Jobs.settle();
        assertFalse(loading());
        assertTrue(AppState.stopAutoLoad);
    }

    /**
     * Saves a last-played record for a fresh Xtream profile, then starts the app from
     * MainActivity. It expects each screen of the chain to start on its own, with no clicks, down
     * to the item list.
     */
    private ItemActivity resumeTo(long item, String episode) {
        PlaybackInfo last = new PlaybackInfo();
        settings(null, true);
        last.profileId = profile("Xtream", ProfileType.XtreamCodesApi, url + "/xtream", false);
        // groupType 3 matches the contentType 3 asserted once the category screen starts.
        last.groupType = 3;
        last.subGroupId = "21";
        last.itemId = item;
        last.subItemId = episode;
        LastItemPlayedRequest save = new LastItemPlayedRequest();
        save.lastItemPlayed = last;
        // The record must be stored before MainActivity starts, since the chain is driven by it.
        assertEquals(1, ((LastItemPlayedResponse) Jobs.send(app, save)).status);
        start(MainActivity.class, null);
        next(ProfileActivity.class);
        GroupActivity g = next(GroupActivity.class);
        SubGroupActivity s = next(SubGroupActivity.class);
        assertEquals(3, AppState.contentType);
        ItemActivity a = next(ItemActivity.class);
        assertEquals("21", AppState.categoryId);
        return a;
    }

    // Back returns to the categories and stops auto-resume; the banner pauses with the screen
    @Test
    public void backAndBanner() {
        ItemActivity a = items(ProfileType.XtreamCodesApi, "/xtream", false, R.id.btn_vod, "Drama");
        controller(a).pause();
        // Pausing the screen stops the banner's auto refresh, and resuming turns it back on.
        assertFalse(a.bannerAd.autoRefresh);
        controller(a).resume();
        assertTrue(a.bannerAd.autoRefresh);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back returns to the category grid, not to the groups.
        assertEquals("SubGroupActivity", nextScreen());
        assertTrue(AppState.stopAutoLoad && a.isFinishing());
    }
}
