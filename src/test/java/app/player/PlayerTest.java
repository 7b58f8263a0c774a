/*
 * Drives VideoPlayerActivity in Robolectric as the group screens and Fast Play start it, then
 * checks playback, navigation, parental locks, favourites, ads, tracks, saved positions and keys.
 * The xtream, mac and m3u helpers log in and load a category through Jobs.send; select() puts the
 * list into static AppState and ChannelPlayerFragment fields, and open() starts the activity.
 * fastPlay() goes through FastPlayActivity instead. Tests read and set fields on the VLC
 * MediaPlayer held by ChannelPlayerFragment.playerFragment, and query database rows through
 * rows().
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.adapters.ChannelListAdapter;
import app.database.AppDatabaseHelper;
import app.helpers.AdManager;
import app.models.Category;
import app.models.Channel;
import app.models.SettingsData;
import app.models.PlaybackReport;
import app.requests.PlaybackReportRequest;
import com.google.android.exoplayer2.Player;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.jalvodor.playmyiptv.view.FastPlayActivity;
import com.jalvodor.playmyiptv.view.MainActivity;
import com.jalvodor.playmyiptv.view.SettingsActivity;
import com.jalvodor.playmyiptv.view.VideoPlayerActivity;
import com.jalvodor.playmyiptv.view.VideoPubActivity;
import com.red.reddomiptv.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import requests.AccountRequest;
import requests.ChannelListRequest;
import requests.InitRequest;
import requests.LoginRequest;
import requests.M3uUrlRequest;
import requests.StreamRequest;
import response.AccountResult;
import response.ChannelListResponse;
import state.AppState;
import support.Jobs;
import support.Screens;
import types.ActionType;

/**
 * The player started as the screens start it (channel lists of an Xtream, a MAC and
 * an M3U profile loaded from the stand-in server, and Fast Play), driven through its buttons and keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends Screens {
    /**
     * Holds the activity started by open() or fastPlay(); the view and key helpers read from it.
     */
    private VideoPlayerActivity a;

    @Before
    public void reset() {
        Jobs.send(app, new InitRequest());
        AppState.parentalPassword = PASS;
        AppState.isParentalControlUnlocked = false;
        AppState.groupLocked = false;
        // The player's list, page counters and info time are static and survive between tests, so
        // pages restart at 1 of 1 and the list is cleared.
        ChannelPlayerFragment.channels = null;
        ChannelPlayerFragment.currentPage = ChannelPlayerFragment.totalPages = 1;
        ChannelPlayerFragment.lastInfoTime = 0;
        ChannelPlayerFragment.adView = null;
        // AdManager fields are cleared so that no loaded or pending ad from an earlier test is
        // shown, and the ad interval is set to 3600 seconds.
        AdManager.interstitialAd = null;
        AdManager.pendingAd = null;
        AdManager.videoPubNext = false;
        AdManager.adIntervalSeconds = 3600L;
        // Items play as after an ad was just shown; the ad test goes back to a fresh database's ad time.
        adShownAt(System.currentTimeMillis() / 1000L);
    }

    @After
    public void close() {
        // Background requests (the VLC track poll takes up to 4 s) answer before the screens go, not into the next test.
        Jobs.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.stream(s)
                .anyMatch(f -> f.getClassName().equals("app.handler.TaskHandler"))));
    }

    // The list opens at the last played item; an empty list closes the screen.
    @Test
    public void opensAtLastPlayedItem() throws Exception {
        // lastPlayed item 2 in subgroup "1" selects the second channel, at index 1, and the info
        // line shows it as "2: World Today".
        xtream(1, "1");
        AppState.lastPlayed.itemId = 2;
        AppState.lastPlayed.subGroupId = "1";
        open();
        assertEquals(1, ChannelPlayerFragment.currentIndex);
        assertEquals("2: World Today", text(R.id.channelInfoName));
        assertEquals("World Today", ChannelListAdapter.selectedName);
        waitPlaying(url("/xtream/u1/p1/102"));
        ChannelPlayerFragment.channels = new ArrayList<>();
        open();
        assertTrue(a.isFinishing());
    }

    // VLC by default; ExoPlayer for player 2 reaches its ready state on the server's media.
    @Test
    public void picksPlayerFromSettings() throws Exception {
        fastPlay(url("/media/clip.wav"));
        // The VLC options list must contain --input-repeat=100 once Fast Play has started the
        // player.
        assertTrue(vlc().libVlc.options.contains("--input-repeat=100"));
        waitPlaying(url("/media/clip.wav"));
        SettingsData data = new SettingsData();
        // selectedVideoPlayer 2, saved with its Changed flag set, makes the next Fast Play use
        // VideoPlayerFragment with ExoPlayer instead of VLC.
        data.selectedVideoPlayer = 2;
        data.selectedVideoPlayerChanged = true;
        updateSettings(data);
        fastPlay(url("/media/clip.wav"));
        VideoPlayerFragment exo = (VideoPlayerFragment) ChannelPlayerFragment.playerFragment;
        // ExoPlayer's playback thread runs on the simulated clock, so the clock moves while waiting.
        assertTrue(Jobs.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Either READY or ENDED passes, since the short clip may end before a poll sees READY.
            // A null player error and the media item's URI then confirm that the right media
            // loaded.
            return exo.player.getPlaybackState() == Player.STATE_READY || exo.player.getPlaybackState() == Player.STATE_ENDED;
        }));
        assertNull(exo.player.getPlayerError());
        assertEquals(url("/media/clip.wav"), exo.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The progress spinner must be hidden once ExoPlayer is ready.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar_cyclic).getVisibility());
    }

    // From the app's start with a fresh database, the ad stand-in's interstitial fails to load, so the
    // first item opens the house video ad; its close button works once the 5 s countdown ends, stores the ad time,
    // and the item plays; the next item within the hour plays at once.
    @Test
    public void houseVideoAd() throws Exception {
        // Resetting the stored ad time to 0 makes an ad due under the 3600-second interval set in
        // reset().
        adShownAt(0);
        shadowOf(start(MainActivity.class, null)).clearNextStartedActivities();
        xtream(1, "1");
        open();
        // VLC gets no media while the ad is pending, yet the item is already recorded as last
        // played.
        assertNull(vlc().mediaPlayer.media);
        assertEquals(1, AppState.lastPlayed.itemId);
        VideoPubActivity pub = next(VideoPubActivity.class);
        pub.findViewById(R.id.videoPubClose).performClick();
        // A click before the countdown ends leaves the ad open. Idling 6 s passes the 5 s
        // countdown, which then reads 0.
        assertFalse(pub.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("0", ((TextView) pub.findViewById(R.id.videoPubCountdown)).getText().toString());
        pub.findViewById(R.id.videoPubClose).performClick();
        assertTrue(pub.isFinishing());
        // The stored LastTimePlayed, with the trailing ";" of rows() stripped, must lie within 60
        // seconds of now in epoch seconds.
        assertTrue(Math.abs(Long.parseLong(rows("SELECT LastTimePlayed FROM Settings").replace(";", "")) - System.currentTimeMillis() / 1000) < 60);
        // Item 101 is expected to play only after the first entry of started has been paused and
        // resumed.
        started.get(0).pause().resume();
        waitPlaying(url("/xtream/u1/p1/101"));
        // Next within the hour plays 102 with no new activity started, because the ad time was
        // just stored.
        a.findViewById(R.id.custom_exo_next).performClick();
        waitPlaying(url("/xtream/u1/p1/102"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Xtream items get their local link, MAC items the portal's link, M3U items play their URL,
    // image URLs are shown as pictures; an unreachable portal gives the error message.
    @Test
    public void resolvesTheItemLink() throws Exception {
        // xtream(2, "10") loads the films category, whose item plays from the movie path with its
        // 201.wav file.
        xtream(2, "10");
        open();
        waitPlaying(url("/xtream/movie/u1/p1/201.wav"));
        mac(1, "3");
        open();
        // Portal links end in a query after "t=", so only the prefix is compared.
        assertTrue(Jobs.waitFor(() -> playing() != null && playing().startsWith(url("/portal/play/itv/601?t="))));
        m3u();
        open();
        // An M3U entry's URL is handed to VLC as it is.
        assertEquals(url("/media/clip.wav"), playing());
        // A .png URL opens the image viewer, hides the video frame and gives VLC no media.
        fastPlay(url("/img/poster.png"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageViewer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.videoFrame).getVisibility());
        assertNull(vlc().mediaPlayer.media);
        mac(1, "3");
        // Changing the loaded profile's Url to port 1 on the loopback address after login makes
        // the link request fail when the player opens.
        AppState.profile.Url = "http://127.0.0.1:1/portal";
        open();
        assertTrue(text(dialog()).startsWith("Warning: Unknown error"));
        assertNull(vlc().mediaPlayer.media);
    }

    // A locked channel asks for the parental password; a wrong one plays nothing, the right one plays.
    @Test
    public void parentalPasswordBeforeLockedChannel() throws Exception {
        xtream(1, "1");
        // With parentalEnabled set and every channel locked, each channel asks for the password
        // before it plays.
        AppState.parentalEnabled = true;
        for (Channel c : ChannelPlayerFragment.channels) c.locked = true;
        open();
        assertEquals("Parental control", text(dialog()));
        // A wrong password shows the warning and nothing plays. Next then moves to channel 2 and
        // asks again, and PASS plays 102 and sets parentalUnlocked.
        type("0000");
        assertEquals("Warning: Wrong password", text(dialog()));
        assertEquals("", playing());
        a.findViewById(R.id.custom_exo_next).performClick();
        assertEquals("Parental control", text(dialog()));
        type(PASS);
        waitPlaying(url("/xtream/u1/p1/102"));
        assertTrue(ChannelPlayerFragment.parentalUnlocked);
    }

    // The item plays (audio: the background picture replaces the video) and is stored as last played.
    @Test
    public void playsAndRecordsLastPlayed() throws Exception {
        m3u();
        open();
        assertEquals(url("/media/clip.wav"), playing());
        assertTrue(vlc().mediaPlayer.isPlaying());
        // The row holds profile id 7 from opened(), group type Tv for content type 1, subgroup
        // News and item 1.
        assertTrue(Jobs.waitFor(() -> "7,Tv,News,1;".equals(rows("SELECT ProfileId, GroupType, SubGroupId, ItemId FROM LastItemPlayed"))));
        assertTrue(Jobs.waitFor(() -> vlc().rootView.findViewById(R.id.vlcBackgroundImage).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, vlc().rootView.findViewById(R.id.vlc_video_layout).getVisibility());
    }

    // Pause and play buttons.
    @Test
    public void playPause() throws Exception {
        m3u();
        open();
        // Pause stops VLC and swaps the visible button to play; play swaps it back.
        a.findViewById(R.id.exo_pause).performClick();
        assertFalse(vlc().mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.exo_play).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.exo_pause).getVisibility());
        a.findViewById(R.id.exo_play).performClick();
        assertTrue(vlc().mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.exo_pause).getVisibility());
    }

    // Next/previous wrap around; stepping onto the last loaded MAC entry loads the next page.
    @Test
    public void previousNextWrap() throws Exception {
        xtream(1, "1");
        open();
        waitPlaying(url("/xtream/u1/p1/101"));
        // With two channels, next from 102 wraps to 101, and previous from 101 wraps back to 102.
        a.findViewById(R.id.custom_exo_next).performClick();
        waitPlaying(url("/xtream/u1/p1/102"));
        a.findViewById(R.id.custom_exo_next).performClick();
        waitPlaying(url("/xtream/u1/p1/101"));
        a.findViewById(R.id.custom_exo_prev).performClick();
        waitPlaying(url("/xtream/u1/p1/102"));
        mac(1, "*");
        open();
        // The "*" portal list loads page 1 with 3 entries. Two next clicks reach index 2, the last
        // loaded entry, which loads page 2, grows the list to 5 and then plays item 603.
        assertEquals(3, ChannelPlayerFragment.channels.size());
        a.findViewById(R.id.custom_exo_next).performClick();
        a.findViewById(R.id.custom_exo_next).performClick();
        assertTrue(Jobs.waitFor(() -> ChannelPlayerFragment.channels.size() == 5));
        assertEquals(2, ChannelPlayerFragment.currentPage);
        assertTrue(Jobs.waitFor(() -> playing() != null && playing().startsWith(url("/portal/play/itv/603?t="))));
    }

    // Rewind and fast-forward step 1.5 % of the media.
    @Test
    public void seekSteps() throws Exception {
        m3u();
        open();
        // At position 0.4 of 600000 ms, fast-forward adds 0.015 to reach 0.415, and two rewinds
        // subtract 0.03 to reach 0.385.
        playingAt(0.4f);
        a.findViewById(R.id.exo_ffwd).performClick();
        assertEquals(0.415f, vlc().mediaPlayer.getPosition(), 1e-4);
        a.findViewById(R.id.exo_rew).performClick();
        a.findViewById(R.id.exo_rew).performClick();
        assertEquals(0.385f, vlc().mediaPlayer.getPosition(), 1e-4);
    }

    // Dragging the seek bar sets the position and shows the controls.
    @Test
    public void seekBarDrag() throws Exception {
        m3u();
        open();
        playingAt(0.1f);
        SeekBar bar = a.findViewById(R.id.custom_exo_seekbar);
        // The listener is called directly with fromUser true, as a drag would call it; progress 25
        // gives position 0.25.
        bar.setProgress(25);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 25, true);
        assertEquals(0.25f, vlc().mediaPlayer.getPosition(), 1e-4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.playerController).getVisibility());
    }

    // The playlist opens, filters by search, zaps on tap; scrolling to the end of a MAC list loads the next page.
    @Test
    public void playlist() throws Exception {
        xtream(1, "1");
        open();
        a.findViewById(R.id.custom_exo_playlist).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.play_list).getVisibility());
        ((EditText) a.findViewById(R.id.txtVideoFragmentSearchChannel)).setText("world");
        // The search text "world" set above leaves one row. Tapping it hides the playlist and
        // plays 102.
        ListView list = a.findViewById(R.id.videoFragmentChannelList);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(View.GONE, a.findViewById(R.id.play_list).getVisibility());
        waitPlaying(url("/xtream/u1/p1/102"));
        mac(1, "*");
        open();
        a.findViewById(R.id.custom_exo_playlist).performClick();
        // Opening the playlist of a portal list on page 1 of 2 loads the second page, giving 5
        // rows.
        assertTrue(Jobs.waitFor(() -> ChannelPlayerFragment.channels.size() == 5));
        assertEquals(5, a.<ListView>findViewById(R.id.videoFragmentChannelList).getAdapter().getCount());
    }

    // The playlist long-press menu adds/removes a favourite and a lock, or offers to enable parental control.
    @Test
    public void longPressMenu() throws Exception {
        xtream(1, "1");
        AppState.parentalEnabled = true;
        open();
        a.findViewById(R.id.custom_exo_playlist).performClick();
        longPress("+ Favorites");
        // Favourite rows are read from the database, so "1;" means item 1 alone and "" means no
        // row.
        assertTrue(Jobs.waitFor(() -> "1;".equals(rows("SELECT ItemId FROM Favorite"))));
        assertTrue(ChannelPlayerFragment.channels.get(0).favorite);
        longPress("- Favorites");
        assertTrue(Jobs.waitFor(() -> "".equals(rows("SELECT ItemId FROM Favorite"))));
        // another row's favourite leaves the playing channel's button as it is
        hold(a.findViewById(R.id.videoFragmentChannelList), ChannelPlayerFragment.channels.get(1).name);
        pick("+ Favorites");
        assertTrue(Jobs.waitFor(() -> "2;".equals(rows("SELECT ItemId FROM Favorite"))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_exo_favorite_off).getVisibility());
        // Adding a lock needs no password, but removing one asks for PASS. Each step changes both
        // the channel's locked flag and the ParentalControl rows.
        longPress("+ Parental control");
        assertTrue(Jobs.waitFor(() -> ChannelPlayerFragment.channels.get(0).locked));
        assertEquals("1;", rows("SELECT ItemId FROM ParentalControl"));
        longPress("- Parental control");
        type(PASS);
        assertTrue(Jobs.waitFor(() -> !ChannelPlayerFragment.channels.get(0).locked));
        assertEquals("", rows("SELECT ItemId FROM ParentalControl"));
        AppState.parentalEnabled = false;
        // With parental control off, the menu offers to enable it, and confirming starts
        // SettingsActivity.
        longPress("Enable parental control");
        assertTrue(text(dialog()).startsWith("Enable parental control"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // The controller's favourite buttons add and remove the playing channel.
    @Test
    public void favouriteButtons() throws Exception {
        xtream(1, "1");
        open();
        // The off button adds the playing channel and the on button removes it. Each swap is
        // awaited because the visibility changes only after the job answers.
        a.findViewById(R.id.custom_exo_favorite_off).performClick();
        assertTrue(Jobs.waitFor(() -> a.findViewById(R.id.custom_exo_favorite_on).getVisibility() == View.VISIBLE));
        assertEquals("1;", rows("SELECT ItemId FROM Favorite"));
        a.findViewById(R.id.custom_exo_favorite_on).performClick();
        assertTrue(Jobs.waitFor(() -> a.findViewById(R.id.custom_exo_favorite_off).getVisibility() == View.VISIBLE));
        assertEquals("", rows("SELECT ItemId FROM Favorite"));
    }

    // The track buttons list the player's tracks and apply the chosen one.
    @Test
    public void trackMenus() throws Exception {
        m3u();
        open();
        // withTracks fills VLC's track lists after the player has opened, so the audio button is
        // awaited until the poll has seen them.
        MediaPlayer vlc = withTracks();
        assertTrue(Jobs.waitFor(() -> a.findViewById(R.id.custom_exo_track_selector_audio).getVisibility() == View.VISIBLE));
        // Entries show the id, " -- " and the name. Picking "2 -- French" sets audioTrack to 2,
        // "Disable" sets spuTrack to -1, and "1 -- 720p" sets videoTrack to 1.
        choose(R.id.custom_exo_track_selector_audio, "2 -- French");
        assertEquals(2, vlc.audioTrack);
        choose(R.id.custom_exo_track_selector_subtitle, "Disable");
        assertEquals(-1, vlc.spuTrack);
        choose(R.id.custom_exo_track_selector_video, "1 -- 720p");
        assertEquals(1, vlc.videoTrack);
    }

    // The info overlay shows the clock and the Xtream or portal guide, hides after 4 s; media show when they end.
    @Test
    public void infoOverlay() throws Exception {
        xtream(1, "1");
        open();
        // The guide line shows start and end times and then the title of one of the three
        // programmes airing around now.
        assertTrue(Jobs.waitFor(() -> text(R.id.channelInfoEpg).matches("(?s)\\d\\d:\\d\\d - \\d\\d:\\d\\d: .*(Morning News|Market Hour|Midday Report).*")));
        assertTrue(text(R.id.channelInfoHour).matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.channelInfo).getVisibility());
        Jobs.settle(); // a later answer shows the overlay again, from then on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, a.findViewById(R.id.channelInfo).getVisibility());
        mac(1, "3");
        open();
        assertTrue(Jobs.waitFor(() -> text(R.id.channelInfoEpg).matches("(?s).*\\d\\d:\\d\\d: (Morning News|Market Hour|Midday Report).*")));
        // Fast Play media has no guide. At position 0.5 of ten minutes, DPAD_RIGHT shows the end
        // time instead, as "Ends at HH:MM".
        fastPlay(url("/media/clip.wav"));
        playingAt(0.5f);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(text(R.id.channelInfoEpg).matches("Ends at \\d\\d:\\d\\d"));
    }

    // A stored position is offered once; yes seeks there.
    @Test
    public void resumePrompt() throws Exception {
        // The prompt appears because a Fast Play report is stored for the same URL, at 0.3 with
        // videoPlayer 1.
        PlaybackReportRequest stored = new PlaybackReportRequest();
        stored.lastTimePlayed = new PlaybackReport();
        stored.lastTimePlayed.isFastPlay = true;
        stored.lastTimePlayed.fastPlayUrlOrPath = url("/media/clip.wav");
        stored.lastTimePlayed.lastPoint = 0.3f;
        stored.lastTimePlayed.videoPlayer = 1;
        Jobs.send(app, stored);
        fastPlay(url("/media/clip.wav"));
        assertTrue(text(dialog()).startsWith("Continue from the last position?"));
        // The length is set before yes, so the seek has ten minutes of media: 0.3 of 600000 ms is
        // 180000 ms.
        vlc().mediaPlayer.length = 600000;
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0.3f, vlc().mediaPlayer.getPosition(), 1e-4);
        assertTrue(ChannelPlayerFragment.resumePromptShown);
    }

    // The position is stored on next, previous and back.
    @Test
    public void savesPosition() throws Exception {
        // mac(2, "5") loads portal category 5, whose first items are 701 and 702.
        mac(2, "5");
        open();
        assertTrue(Jobs.waitFor(() -> playing() != null && playing().contains("/portal/play/vod/701?")));
        playingAt(0.5f);
        a.findViewById(R.id.custom_exo_next).performClick();
        // Next stores 701 at 0.5, with group type Vod and subgroup 5, before it plays 702.
        assertTrue(Jobs.waitFor(() -> "701,Vod,5,0.5;".equals(rows("SELECT ItemId, GroupType, SubGroupId, LastPoint FROM LastTimePlayed"))));
        assertTrue(Jobs.waitFor(() -> playing() != null && playing().contains("/portal/play/vod/702?")));
        playingAt(0.25f);
        a.findViewById(R.id.custom_exo_prev).performClick();
        // Previous adds 702 at 0.25 and returns to 701.
        assertTrue(Jobs.waitFor(() -> rows("SELECT ItemId, LastPoint FROM LastTimePlayed").equals("701,0.5;702,0.25;")));
        assertTrue(Jobs.waitFor(() -> playing() != null && playing().contains("/portal/play/vod/701?")));
        playingAt(0.75f);
        // Two backs are needed before the activity finishes. The 701 row then holds 0.75 and is
        // listed after 702.
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
        assertTrue(Jobs.waitFor(() -> rows("SELECT ItemId, LastPoint FROM LastTimePlayed").equals("702,0.25;701,0.75;")));
    }

    // Back closes the playlist, then the controls, then the player; the go-back button leaves too.
    @Test
    public void backLayers() throws Exception {
        xtream(1, "1");
        open();
        a.findViewById(R.id.custom_exo_playlist).performClick();
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.findViewById(R.id.play_list).getVisibility());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, a.findViewById(R.id.playerController).getVisibility());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.findViewById(R.id.playerController).getVisibility());
        assertFalse(a.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
        // lastPlayed.itemId reads 0 once the player has finished.
        assertEquals(0, AppState.lastPlayed.itemId);
        // the player's progress updates end with the screen
        TextView position = a.findViewById(R.id.custom_exo_position);
        // After the screen is paused, stopped and destroyed, position 0.5 of ten minutes would
        // show as a time if updates still ran, so 00:00 shows that they stopped.
        controller(a).pause().stop().destroy();
        playingAt(0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00", position.getText().toString());
        // A fresh open checks the go_back button on its own.
        open();
        a.findViewById(R.id.go_back).performClick();
        assertTrue(a.isFinishing());
    }

    // Remote and media keys act as the on-screen buttons.
    @Test
    public void remoteKeys() throws Exception {
        xtream(1, "1");
        open();
        waitPlaying(url("/xtream/u1/p1/101"));
        // MEDIA_PAUSE pauses, MEDIA_PLAY_PAUSE resumes, and MEDIA_NEXT zaps to 102.
        key(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(vlc().mediaPlayer.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(vlc().mediaPlayer.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitPlaying(url("/xtream/u1/p1/102"));
        // After one back, DPAD_UP plays 101, DPAD_DOWN plays 102, and DPAD_LEFT opens the
        // playlist.
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_DPAD_UP);
        waitPlaying(url("/xtream/u1/p1/101"));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitPlaying(url("/xtream/u1/p1/102"));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, a.findViewById(R.id.play_list).getVisibility());
    }

    // The VLC poll brings the video size (1088 shown as 1080) and the track lists.
    @Test
    public void pollsTracksAndSize() throws Exception {
        m3u();
        open();
        withTracks();
        // The size text is awaited first; by then the poll has also shown the video layout and all
        // three track buttons.
        assertTrue(Jobs.waitFor(() -> "1920x1080".equals(text(R.id.channelInfoSize))));
        assertEquals(View.VISIBLE, vlc().rootView.findViewById(R.id.vlc_video_layout).getVisibility());
        for (int id : new int[] {R.id.custom_exo_track_selector_video, R.id.custom_exo_track_selector_audio, R.id.custom_exo_track_selector_subtitle})
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        // tracks known before the video size: no size is shown
        open();
        // Clearing currentVideoTrack keeps the track lists. The audio button appearing shows that
        // the poll ran, and the size text stays empty.
        withTracks().currentVideoTrack = null;
        assertTrue(Jobs.waitFor(() -> a.findViewById(R.id.custom_exo_track_selector_audio).getVisibility() == View.VISIBLE));
        assertEquals("", text(R.id.channelInfoSize));
    }

    /**
     * Prefixes the path with the inherited url, the server base that the profiles point at.
     */
    private String url(String path) {
        return url + path;
    }

    // A profile of the stand-in server as the profile screen opens it.
    private Profile opened(ProfileType type, String path) {
        // Id 7 is the fixed profile id that database rows are checked against, as in the
        // LastItemPlayed row.
        Profile p = profile(type, url(path));
        p.Id = 7;
        return p;
    }

    // The channel list of a category as the group screens load it.
    private void xtream(int type, String category) throws Exception {
        AppState.profile = opened(ProfileType.XtreamCodesApi, "/xtream");
        LoginRequest login = new LoginRequest();
        login.profile = AppState.profile;
        // The login result's groups are stored in AppState.categoryGroups before the category's
        // streams are loaded, as the group screens do.
        AppState.categoryGroups = ((AccountResult) Jobs.send(app, login)).groups;
        StreamRequest request = new StreamRequest();
        request.profile = AppState.profile;
        request.contentType = type;
        request.categoryId = category;
        select(type, category, ((ChannelListResponse) Jobs.send(app, request)).channels);
    }

    private void mac(int type, String category) throws Exception {
        AppState.profile = opened(ProfileType.Mac, "/portal");
        AccountRequest login = new AccountRequest();
        login.profile = AppState.profile;
        AppState.categoryGroups = ((AccountResult) Jobs.send(app, login)).groups;
        ChannelListRequest request = new ChannelListRequest();
        request.profile = AppState.profile;
        request.groupType = type;
        request.categoryId = category;
        ChannelListResponse page = (ChannelListResponse) Jobs.send(app, request);
        // Only the portal list is paged; copying currentPage and totalPages lets the player load
        // further pages on its own.
        ChannelPlayerFragment.currentPage = page.currentPage;
        ChannelPlayerFragment.totalPages = page.totalPages;
        select(type, category, page.channels);
    }

    // The "News" category of the playlist: one TV channel.
    private void m3u() throws Exception {
        AppState.profile = opened(ProfileType.M3uUrl, "/m3u/demo.m3u");
        M3uUrlRequest request = new M3uUrlRequest();
        request.profile = AppState.profile;
        AppState.categoryGroups = ((AccountResult) Jobs.send(app, request)).groups;
        // The first category of group 0 is News, and its id is passed as the category.
        Category news = AppState.categoryGroups.get(0).categories.get(0);
        select(1, news.id, news.channels);
    }

    /**
     * The next VideoPlayerActivity reads these static fields to build its channel list.
     */
    private static void select(int type, String category, ArrayList<Channel> channels) {
        AppState.contentType = type;
        AppState.categoryId = category;
        ChannelPlayerFragment.channels = channels;
    }

    private void open() {
        // Each call runs leave() and then starts a new VideoPlayerActivity, so one test can open
        // the player several times.
        leave();
        a = start(VideoPlayerActivity.class, null);
    }

    // Fast Play: the typed URL opens the player with no profile.
    private void fastPlay(String url) {
        leave();
        // onPasswordChecked with ActionType.OnlineVideoUrl starts the player, which next() then
        // returns.
        start(FastPlayActivity.class, null).onPasswordChecked(url, ActionType.OnlineVideoUrl);
        a = next(VideoPlayerActivity.class);
    }

    private static VlcPlayerFragment vlc() {
        return (VlcPlayerFragment) ChannelPlayerFragment.playerFragment;
    }

    private static String playing() {
        // Gives null when VLC has no media, and otherwise the media URI as text.
        Media media = vlc().mediaPlayer.media;
        return media == null ? null : String.valueOf(media.uri);
    }

    private static void waitPlaying(String url) {
        // Waits for the URL, and on failure reports the expected and the actual value.
        assertTrue(url + " / " + playing(), Jobs.waitFor(() -> url.equals(playing())));
    }

    // What VLC reports while a 10-minute media plays at a position.
    private static void playingAt(float position) {
        // 600000 ms is ten minutes, so a position of 0.5 lies at five minutes.
        vlc().mediaPlayer.length = 600000;
        vlc().mediaPlayer.position = position;
    }

    // What VLC reports for a media with a 1920x1088 video, two audio tracks and one subtitle.
    private static MediaPlayer withTracks() {
        MediaPlayer vlc = vlc().mediaPlayer;
        // Each track list starts with a Disable entry of id -1.
        vlc.currentVideoTrack = new Media.VideoTrack();
        vlc.currentVideoTrack.width = 1920;
        vlc.currentVideoTrack.height = 1088;
        vlc.videoTracks = new MediaPlayer.TrackDescription[] {track(-1, "Disable"), track(0, "1080p"), track(1, "720p")};
        vlc.audioTracks = new MediaPlayer.TrackDescription[] {track(-1, "Disable"), track(1, "English"), track(2, "French")};
        vlc.spuTracks = new MediaPlayer.TrackDescription[] {track(-1, "Disable"), track(3, "English")};
        return vlc;
    }

    private static MediaPlayer.TrackDescription track(int id, String name) {
        return new MediaPlayer.TrackDescription(id, name);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void key(int code) {
        // Calls onKeyDown directly, then runs the main looper's queued work so that posted UI
        // changes are visible to the next assertion.
        a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Long-presses the first playlist row and picks a popup entry.
    private void longPress(String entry) {
        // The row is found by the first channel's name.
        hold(a.findViewById(R.id.videoFragmentChannelList), ChannelPlayerFragment.channels.get(0).name);
        pick(entry);
    }

    private void choose(int button, String entry) {
        a.findViewById(button).performClick();
        pick(entry);
    }

    // The stored ad time in seconds (0 in a fresh database; the house ad's close button stores now).
    private static void adShownAt(long seconds) {
        SettingsData data = new SettingsData();
        // updateSettings writes lastTimePlayed as the ad time only when its Changed flag is set.
        data.lastTimePlayed = seconds;
        data.lastTimePlayedChanged = true;
        updateSettings(data);
    }

    // The rows of a query: columns joined by ",", each row ended by ";".
    private String rows(String sql) {
        // Opens a new helper for each query and closes it after the cursor. A query with two
        // columns and two rows gives "a,b;c,d;".
        AppDatabaseHelper db = new AppDatabaseHelper(app, 1);
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext())
                for (int i = 0; i < c.getColumnCount(); i++)
                    out.append(c.getString(i)).append(i < c.getColumnCount() - 1 ? "," : ";");
        }
        db.close();
        return out.toString();
    }
}
