/*
 * Drives ProfileActivity end to end under Robolectric. Each test creates settings and profiles
 * through the Screens helpers, launches the screen, and asserts on the grid, the dialogs and the
 * next screen started. Several tests use the local server from Jobs.server() for playlists, media
 * and Xtream answers. Each password check is tried first with a wrong entry, whose warning is
 * dismissed and must leave no loading overlay, and then with the right one, which shows that a
 * failed attempt does not block the next tap. The AppState and ChannelPlayerFragment statics hold
 * what an opened profile loaded.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import app.database.AppDatabaseHelper;
import app.models.PlaybackInfo;
import app.player.ChannelPlayerFragment;
import app.requests.LastItemPlayedRequest;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import requests.ProfileRemovalRequest;
import state.AppState;
import support.Jobs;
import support.Screens;

/** The profile grid, opening profiles, search, back, and the nav bar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends Screens {

    @Test
    public void gridOpensProfilesBehindTheParentalPassword() throws Exception {
        String url = Jobs.server().url();
        settings("1234", false);
        // Only this profile is created with the last flag true, and only tapping it asks for the
        // parental password; Music opens straight away.
        profile("News", ProfileType.M3uUrl, url + "/m3u/demo.m3u", true);
        profile("Music", ProfileType.VideoOrAudioUrl, url + "/media/clip.wav", false);
        ProfileActivity p = launch();
        // Profiles appear in creation order, followed by the "+" tile for adding one.
        assertEquals("[News, Music, +]", shown(grid(p)).toString());
        assertEquals("Profiles", ((TextView) p.findViewById(R.id.navigation_bar_title)).getText().toString());
        int[] bar = {R.id.navigation_bar_back_button, R.id.navigation_bar_fast_play_button, R.id.navigation_bar_edit_button,
                R.id.navigation_bar_search_button, R.id.navigation_bar_settings_button, R.id.navigation_bar_info_button,
                R.id.navigation_bar_delete_button, R.id.navigation_bar_exit_button};
        StringBuilder visible = new StringBuilder();
        // Builds one digit per button in the order of bar, 1 meaning visible. "01111101" means
        // back and delete are hidden, while fast play, edit, search, settings, info and exit are
        // shown.
        for (int id : bar) visible.append(p.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        assertEquals("01111101", visible.toString());

        tap(grid(p), "Music");
        assertEquals("VideoPlayerActivity", nextScreen());
        // The player's first channel is the profile's own media URL.
        assertEquals(url + "/media/clip.wav", ChannelPlayerFragment.channels.get(0).url);

        tap(grid(p), "News");
        type("0000");
        assertEquals("Warning: Wrong password", text(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(loading());
        tap(grid(p), "News");
        // After the wrong entry, the next tap asks again with the plain prompt title.
        assertEquals("Parental control", text(dialog()));
        type("1234");
        assertEquals("GroupActivity", nextScreen());
        assertEquals("News", AppState.profile.Name);
        // Opening the profile loads its playlist into AppState, which then holds four category
        // groups for the demo playlist.
        assertEquals(4, AppState.categoryGroups.size());
    }

    @Test
    public void openingErrorsBecomeMessages() throws Exception {
        String url = Jobs.server().url();
        settings(null, false);
        profile("Gone", ProfileType.M3uFile, null, false);
        profile("Old", ProfileType.XtreamCodesApi, url + "/xtream", false);
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2);
        // The credentials are written straight into the Profile table, so the Xtream login uses u2
        // and p2; the server answers with the inactive-account warning asserted below.
        db.database.execSQL("UPDATE Profile SET User = ?, Pass = ? WHERE Name = ?", new Object[] {"u2", "p2", "Old"});
        db.closeDatabase();
        ProfileActivity p = launch();
        tap(grid(p), "Gone");
        // A file profile with no path reports the missing file instead of opening.
        assertEquals("Warning: The playlist file does not exist", text(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        tap(grid(p), "Old");
        assertEquals("Warning: Account not found or not active", text(dialog()));
        assertFalse(loading());
    }

    @Test
    public void lastPlayedProfileOpensAfterStart() throws Exception {
        // Only this test passes true as the second settings argument, and with a saved last item
        // the launch moves on to GroupActivity without a tap.
        settings(null, true);
        long id = profile("News", ProfileType.M3uUrl, Jobs.server().url() + "/m3u/demo.m3u", false);
        LastItemPlayedRequest req = new LastItemPlayedRequest();
        req.lastItemPlayed = new PlaybackInfo();
        req.lastItemPlayed.profileId = id;
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2);
        db.saveLastItemPlayed(req);
        db.closeDatabase();
        launch();
        assertEquals("GroupActivity", nextScreen());
        assertEquals(id, AppState.profile.Id);
        // A deleted last-played profile is named once, and the screen stays usable
        ProfileRemovalRequest delete = new ProfileRemovalRequest();
        delete.profileId = id;
        Jobs.send(app, delete);
        ProfileActivity p = launch();
        // Relaunching finds the saved id pointing at no profile and reports it as an unknown
        // error.
        assertEquals("Warning: Unknown error", text(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(loading());
        // Pausing, resuming and settling must not raise the warning again, so the failed auto-open
        // does not come back on resume.
        controller(p).pause().resume();
        Jobs.settle();
        assertEquals(null, shown());
    }

    @Test
    public void plusTileAndEditAndSettingsAskThePassword() {
        settings("1234", false);
        profile("News", ProfileType.M3uUrl, "http://127.0.0.1:9/a.m3u", false);
        // Index 0 is a placeholder, because the first case taps the "+" tile instead of a bar
        // button.
        int[] doors = {0, R.id.navigation_bar_edit_button, R.id.navigation_bar_settings_button};
        String[] screens = {"CreateProfileActivity", "EditProfileActivity", "SettingsActivity"};
        for (int i = 0; i < 3; i++) {
            ProfileActivity p = loaded(start(ProfileActivity.class, null));
            if (i == 0) tap(grid(p), "+");
            else click(p, doors[i]);
            // "12" does not match the stored "1234", so each entry point warns before the correct
            // password opens its screen.
            type("12");
            assertEquals("Warning: Wrong password", text(dialog()));
            press(AlertDialog.BUTTON_POSITIVE);
            assertFalse(loading());
            if (i == 0) tap(grid(p), "+");
            else click(p, doors[i]);
            type("1234");
            assertEquals(screens[i], nextScreen());
        }
    }

    @Test
    public void searchFiltersTheGrid() {
        // launch() runs before the profiles exist, so a fresh ProfileActivity is started
        // afterwards to show them.
        launch();
        for (String name : new String[] {"Alpha", "Beta", "Alphabet"}) profile(name, ProfileType.M3uUrl, "http://127.0.0.1:9/a.m3u", false);
        ProfileActivity p = loaded(start(ProfileActivity.class, null));
        click(p, R.id.navigation_bar_search_button);
        assertEquals("Search", text(dialog()));
        // Matching ignores case: "ALP" keeps Alpha and Alphabet and drops Beta.
        type("ALP");
        assertEquals("[Alpha, Alphabet]", shown(grid(p)).toString());
    }

    @Test
    public void navBarAndBackLeaveTheScreen() {
        ProfileActivity p = launch();
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast; the second one finishes the activity.
        assertTrue(!p.isFinishing());
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(p.isFinishing());

        int[] buttons = {R.id.navigation_bar_info_button, R.id.navigation_bar_fast_play_button, R.id.navigation_bar_settings_button};
        String[] screens = {"InfoActivity", "FastPlayActivity", "SettingsActivity"};
        for (int i = 0; i < 3; i++) {
            // Each button is tried on a newly started ProfileActivity, and the last of these is
            // reused for the exit button.
            p = loaded(start(ProfileActivity.class, null));
            click(p, buttons[i]);
            assertEquals(screens[i], nextScreen());
        }
        click(p, R.id.navigation_bar_exit_button);
        assertEquals("Exit: Are you sure?", text(dialog()));
        // Confirming the exit dialog finishes the activity.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(p.isFinishing());
    }
}
