/*
 * Robolectric tests of GroupActivity, the screen that lists the content groups of an opened
 * profile, plus ButtonClickHandler.startActivityGuarded. Each test opens a profile of one type
 * through the inherited helpers. It then checks which group buttons are enabled, what the title
 * shows and which screen a button leads to. Many checks read static state (AppState fields and
 * ChannelPlayerFragment.channels), which each click overwrites. So within a test the assertions
 * only hold in the order written.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import app.models.Category;
import app.models.Channel;
import app.player.ChannelPlayerFragment;
import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import requests.FavoriteAddRequest;
import app.responses.FavoriteAddResponse;
import state.AppState;
import support.Jobs;
import support.Screens;
import ui.player.ButtonClickHandler;

/** The groups screen of an opened profile, and the start helper of its buttons. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest extends Screens {

    // Xtream has no radios; the expiry date is in the title
    @Test
    public void xtreamButtonsAndExpiry() {
        // The third argument is the parental flag, as the items helper of ItemScreensTest passes
        // it; false leaves parental control off for this profile.
        GroupActivity g = open(ProfileType.XtreamCodesApi, "/xtream", false);
        assertTrue(g.findViewById(R.id.btn_tv).isEnabled());
        assertTrue(g.findViewById(R.id.btn_vod).isEnabled());
        assertTrue(g.findViewById(R.id.btn_series).isEnabled());
        assertFalse(g.findViewById(R.id.btn_radios).isEnabled());
        // The title joins the screen name and the expiry date of the Xtream test profile, so any
        // change to its wording or date format fails this exact match.
        assertEquals("Groups - Expiration date: 01/01/2030", ((MaterialTextView) g.findViewById(R.id.navigation_bar_title)).getText().toString());
    }

    // The portal's radios come as one "*" group, loaded before its button is enabled
    @Test
    public void macStarGroupLoadsFirst() {
        GroupActivity g = open(ProfileType.Mac, "/portal", false);
        // The radios button is only enabled once the "*" group has loaded in the background, so
        // the test polls instead of asserting at once.
        assertTrue(Jobs.waitFor(() -> g.findViewById(R.id.btn_radios).isEnabled()));
        // Loading the radios group must not select a group: currentGroup stays NONE until a button
        // is pressed.
        assertEquals(GroupActivity.NONE, g.currentGroup);
        assertTrue(g.findViewById(R.id.btn_tv).isEnabled());
        SubGroupActivity s = press(g, R.id.btn_radios);
        assertEquals(4, AppState.contentType);
        // The single "*" group is expected to show as one tile named "All".
        assertEquals(List.of("All"), shown(grid(s)));
    }

    // A stored favourite becomes a "Favorites" category on top of its group on every resume, once
    @Test
    public void favoritesCategoryOnResume() {
        GroupActivity g = open(ProfileType.M3uUrl, "/m3u/demo.m3u", false);
        // The first category of the first group receives the favourite; its channel list is
        // checked again after the resumes.
        Category news = AppState.categoryGroups.get(0).categories.get(0);
        FavoriteAddRequest add = new FavoriteAddRequest();
        add.profile = AppState.profile;
        add.groupType = 1;
        add.groups = AppState.categoryGroups;
        add.subGroupId = news.id;
        add.channel = news.channels.get(0);
        // A status of 1 is the success value every request sent in these tests expects.
        assertEquals(1, ((FavoriteAddResponse) Jobs.send(app, add)).status);
        // Two pause and resume rounds show that the Favorites category is rebuilt each time and
        // not stacked on top of the previous one.
        for (int i = 0; i < 2; i++) {
            controller(g).pause().resume();
            assertTrue(Jobs.waitFor(() -> AppState.categoryGroups.get(0).categories.get(0).id.equals("_Fav_Tv")));
        }
        List<String> names = new ArrayList<>();
        for (Category c : AppState.categoryGroups.get(0).categories) names.add(c.name);
        assertEquals("Favorites", names.get(0));
        // lastIndexOf + 1 equals 1 only when the last "Favorites" sits at index 0; a second copy
        // at index 1 would give 2.
        assertEquals(1, names.lastIndexOf("Favorites") + 1);
        assertEquals("News 24", AppState.categoryGroups.get(0).categories.get(0).channels.get(0).name);
        // The channel object in the source category is flagged too, so its favourite state is
        // shared with the Favorites copy.
        assertTrue(news.channels.get(0).favorite);
    }

    // A group with one loaded category opens the player at once; others open the category grid
    @Test
    public void groupButtonOpensPlayerOrCategories() {
        GroupActivity g = open(ProfileType.M3uUrl, "/m3u/demo.m3u", false);
        // The demo playlist has no series, so that group's button stays disabled.
        assertFalse(g.findViewById(R.id.btn_series).isEnabled());
        // The radios group has one loaded category, so a plain click goes straight to the player
        // instead of a category grid.
        g.findViewById(R.id.btn_radios).performClick();
        assertEquals("VideoPlayerActivity", nextScreen());
        assertEquals("Radio One", ((Channel) ChannelPlayerFragment.channels.get(0)).name);
        assertEquals("Radio", AppState.categoryId);
        // Opening the player leaves the group screen running, unlike the category path checked at
        // the end of this test.
        assertFalse(g.isFinishing());
        g.findViewById(R.id.btn_vod).performClick();
        assertEquals("VideoPlayerActivity", nextScreen());
        assertEquals("A Film", ((Channel) ChannelPlayerFragment.channels.get(0)).name);
        SubGroupActivity s = press(g, R.id.btn_tv);
        assertEquals(1, AppState.contentType);
        // Going to the category grid finishes the group screen.
        assertTrue(g.isFinishing());
        assertEquals(3, shown(grid(s)).size());
    }

    // The null-safe start helpers start an intent's screen and nothing for a null intent
    @Test
    public void guardedStartsPassOverNull() {
        // A null intent starts nothing, so the application's next started activity stays null.
        ButtonClickHandler.startActivityGuarded(app, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // NEW_TASK is needed because the start happens from the application context, not from an
        // activity.
        ButtonClickHandler.startActivityGuarded(app, new Intent(app, InfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals("InfoActivity", nextScreen());
    }

    // Back (key or nav button) returns to the profiles and stops auto-resume
    @Test
    public void backToProfiles() {
        GroupActivity g = open(ProfileType.XtreamCodesApi, "/xtream", false);
        g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("ProfileActivity", nextScreen());
        assertTrue(AppState.stopAutoLoad && g.isFinishing());
        // The static flag is reset so the nav-button half proves that button sets it again, rather
        // than seeing the leftover value.
        AppState.stopAutoLoad = false;
        GroupActivity nav = start(GroupActivity.class, null);
        nav.findViewById(R.id.navigation_bar_back_button).performClick();
        assertEquals("ProfileActivity", nextScreen());
        assertTrue(AppState.stopAutoLoad && nav.isFinishing());
    }
}
