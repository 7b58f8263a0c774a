/*
 * Covers SubGroupActivity, the category grid reached from a GroupActivity's TV or VOD button after
 * open() has loaded a profile from the local server. Locks and favourites are written straight
 * through Jobs.send as requests for AppState.profile; each test writes them after open() and
 * before pressing the button. Content type 1 goes with the TV button and 2 with VOD. Search,
 * long-press menus, parental prompts and back navigation are then driven through the Screens
 * helpers and checked on the grid, on AppState and on the next screen.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import app.models.Channel;
import app.player.ChannelPlayerFragment;
import app.responses.FavoriteAddResponse;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import requests.AccessRequest;
import requests.FavoriteAddRequest;
import responses.ItemUpdateResponse;
import state.AppState;
import support.Jobs;
import support.Screens;

/** The category screen. */
@RunWith(RobolectricTestRunner.class)
public class SubGroupScreensTest extends Screens {

    /**
     * A null channel locks the whole category, while a given channel locks just that item under
     * categoryId.
     */
    void lock(int contentType, String categoryId, Channel channel) {
        AccessRequest lock = new AccessRequest();
        lock.profile = AppState.profile;
        lock.contentType = contentType;
        lock.categoryId = categoryId;
        lock.channel = channel;
        lock.locked = true;
        assertEquals(1, ((ItemUpdateResponse) Jobs.send(app, lock)).status);
    }

    /**
     * The groups come from AppState, so open() must already have loaded them.
     */
    void favorite(int contentType, String categoryId, Channel channel) {
        FavoriteAddRequest add = new FavoriteAddRequest();
        add.profile = AppState.profile;
        add.groupType = contentType;
        add.groups = AppState.categoryGroups;
        add.subGroupId = categoryId;
        add.channel = channel;
        assertEquals(1, ((FavoriteAddResponse) Jobs.send(app, add)).status);
    }

    /**
     * Builds a channel with only an id and a name, used to mark portal channels that have not been
     * loaded yet.
     */
    static Channel channel(long id, String name) {
        Channel c = new Channel();
        c.id = id;
        c.name = name;
        return c;
    }

    static boolean lockShown(SubGroupActivity s, String name) {
        int i = shown(grid(s)).indexOf(name);
        // getView with no recycled view builds a fresh tile. A lock shows as the top compound
        // drawable, which is index 1 of left, top, right, bottom.
        return ((TextView) s.adapter.getView(i, null, grid(s))).getCompoundDrawables()[1] != null;
    }

    // Favourites first, lock marks from the database
    @Test
    public void gridWithFavoritesAndLocks() {
        GroupActivity g = open(ProfileType.M3uUrl, "/m3u/demo.m3u", false);
        // Favourites the first channel of the first category, which puts a Favorites tile at the
        // head of the grid.
        favorite(1, "News", AppState.categoryGroups.get(0).categories.get(0).channels.get(0));
        lock(1, "Sports", null);
        SubGroupActivity s = press(g, R.id.btn_tv);
        assertEquals(List.of("Favorites", "News", "Sports"), shown(grid(s)).subList(0, 3));
        assertTrue(lockShown(s, "Sports"));
        assertFalse(lockShown(s, "News"));
    }

    // The search dialog filters the grid by name, and keeps the text for the next search
    @Test
    public void searchCategories() {
        // The Xtream account's VOD categories are Drama followed by Comedy.
        SubGroupActivity s = press(open(ProfileType.XtreamCodesApi, "/xtream", false), R.id.btn_vod);
        assertEquals(List.of("Drama", "Comedy"), shown(grid(s)));
        s.findViewById(R.id.navigation_bar_search_button).performClick();
        type("COM");
        assertEquals(List.of("Comedy"), shown(grid(s)));
        s.findViewById(R.id.navigation_bar_search_button).performClick();
        // Reopening the search shows the previous text, and an empty search restores the full
        // grid.
        assertEquals("COM", ((EditText) shadowOf(dialog()).getView()).getText().toString());
        type("");
        assertEquals(List.of("Drama", "Comedy"), shown(grid(s)));
    }

    // A TV category opens the player, a VOD category the item list; a refused load shows the error
    @Test
    public void openCategory() {
        SubGroupActivity tv = press(open(ProfileType.XtreamCodesApi, "/xtream", false), R.id.btn_tv);
        // A wrong password makes the channel load fail with a message, and restoring "p1" lets the
        // same tap open the player.
        AppState.profile.Pass = "changed";
        tap(grid(tv), "News");
        assertTrue(Jobs.message().startsWith("Unknown error"));
        AppState.profile.Pass = "p1";
        tap(grid(tv), "News");
        assertEquals("VideoPlayerActivity", nextScreen());
        assertEquals("[News 24, World Today]", ChannelPlayerFragment.channels.toString());
        // The id of the tapped category is kept in AppState.
        assertEquals("1", AppState.categoryId);
        // The TV grid stays open behind the player, while opening a VOD category below finishes
        // its grid.
        assertFalse(tv.isFinishing());
        tv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SubGroupActivity vod = press(next(GroupActivity.class), R.id.btn_vod);
        tap(grid(vod), "Drama");
        ItemActivity items = next(ItemActivity.class);
        assertTrue(vod.isFinishing());
        assertEquals(List.of("A Film"), shown(list(items)));
    }

    // A locked category asks for the parental password first
    @Test
    public void lockedCategoryAsksPassword() {
        GroupActivity g = open(ProfileType.XtreamCodesApi, "/xtream", true);
        // Category id "10" is Drama, as the lock record later confirms.
        lock(2, "10", null);
        SubGroupActivity s = press(g, R.id.btn_vod);
        tap(grid(s), "Drama");
        type("0000");
        assertEquals("Wrong password", Jobs.message());
        assertNull(shadowOf(s).peekNextStartedActivity());
        tap(grid(s), "Drama");
        // Only the right password opens the item list; the wrong one started nothing.
        type(PASS);
        assertEquals(List.of("A Film"), shown(list(next(ItemActivity.class))));
    }

    // Long-press locks, unlocks with the password, or offers to turn parental control on
    @Test
    public void longPressLocks() {
        SubGroupActivity s = press(open(ProfileType.XtreamCodesApi, "/xtream", true), R.id.btn_vod);
        hold(grid(s), "Drama");
        // With nothing locked, the menu offers only adding the lock; once the category is locked,
        // it offers removing it.
        assertEquals(List.of("+ Parental control"), menu());
        pick("+ Parental control");
        // The lock is stored asynchronously, so the mark is awaited rather than checked at once.
        assertTrue(Jobs.waitFor(() -> lockShown(s, "Drama")));
        assertEquals("10", locks().get(0).subGroupId);
        hold(grid(s), "Drama");
        pick("- Parental control");
        type("0000");
        assertEquals("Wrong password", Jobs.message());
        assertTrue(lockShown(s, "Drama"));
        hold(grid(s), "Drama");
        pick("- Parental control");
        type(PASS);
        // Unlocking needs the password, and the wrong one kept both the mark and the lock record.
        assertTrue(Jobs.waitFor(() -> !lockShown(s, "Drama")));
        assertEquals(0, locks().size());
    }

    @Test
    public void longPressOffersParentalControl() {
        SubGroupActivity s = press(open(ProfileType.XtreamCodesApi, "/xtream", false), R.id.btn_vod);
        hold(grid(s), "Comedy");
        // With parental control off, the menu offers to enable it, and confirming opens
        // SettingsActivity.
        assertEquals(List.of("Enable parental control"), menu());
        pick("Enable parental control");
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("SettingsActivity", nextScreen());
    }

    // Loaded portal channels get favourite and lock marks; page counters go to the player
    @Test
    public void macMarksAndPageCounters() {
        GroupActivity g = open(ProfileType.Mac, "/portal", false);
        // With "*" as the category, the marks apply to channels in the portal's All list: id 2 is
        // favourited and id 3 is locked.
        favorite(1, "*", channel(2, "Portal Weather"));
        lock(1, "*", channel(3, "Portal Sport"));
        SubGroupActivity s = press(g, R.id.btn_tv);
        tap(grid(s), "All");
        assertEquals("VideoPlayerActivity", nextScreen());
        List<Channel> loaded = new ArrayList<>(ChannelPlayerFragment.channels);
        assertEquals("[Portal News, Portal Weather, Portal Sport]", loaded.toString());
        assertTrue(loaded.get(1).favorite && !loaded.get(1).locked);
        assertTrue(loaded.get(2).locked && !loaded.get(2).favorite);
        // The loaded page and the page count reach both the player and ItemActivity.
        assertEquals(1, ChannelPlayerFragment.currentPage);
        assertEquals(2, ChannelPlayerFragment.totalPages);
        assertEquals(2, ItemActivity.totalPages);
    }

    // Back (key or nav button) returns to the groups and stops auto-resume
    @Test
    public void backToGroups() {
        SubGroupActivity s = press(open(ProfileType.XtreamCodesApi, "/xtream", false), R.id.btn_tv);
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("GroupActivity", nextScreen());
        assertTrue(AppState.stopAutoLoad && s.isFinishing());
        // Reset so that the nav-button case below must set the flag itself.
        AppState.stopAutoLoad = false;
        // Started directly, the screen still finds the category groups kept in AppState.
        SubGroupActivity nav = start(SubGroupActivity.class, null);
        nav.findViewById(R.id.navigation_bar_back_button).performClick();
        assertEquals("GroupActivity", nextScreen());
        assertNotNull(AppState.categoryGroups);
        assertTrue(AppState.stopAutoLoad && nav.isFinishing());
    }
}
