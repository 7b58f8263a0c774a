/*
 * Starts MainActivity through the Screens helpers and checks what it does before ProfileActivity
 * takes over: writing default settings on a first start, applying the stored theme as the night
 * mode, and reporting after an uncaught exception. The settings() helper returns the read's status
 * together with its data, so a test can compare the row before and after a launch. The crash test
 * hands an exception to the default handler itself, then replays the restart intent that the
 * handler started.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import androidx.appcompat.app.AppCompatDelegate;
import app.database.AppDatabaseHelper;
import app.models.SettingsData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import responses.SettingsResult;
import standin.server.StandInServer;
import state.AppState;
import support.Jobs;
import support.Screens;

/** MainActivity's start, theme, first run and the restart after a crash. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends Screens {

    private static SettingsResult settings() {
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 1);
        SettingsResult s = db.getSettings();
        db.closeDatabase();
        return s;
    }

    @Test
    public void firstStartWritesDefaultsAndShowsTheDisclaimerOnce() {
        // Before any launch the read returns status 5; afterwards it returns 1, with theme 1 and
        // parental control off.
        assertEquals(5, settings().status);
        // Cleared so that the launch must load the configuration again and set the flag itself.
        AppState.configLoaded = false;
        ProfileActivity p = launch();
        assertTrue(AppState.configLoaded);
        SettingsResult s = settings();
        assertEquals(1, s.status);
        assertEquals(1, s.data.selectedTheme);
        assertFalse(s.data.isEnabledParentalControl);
        assertEquals("Warning: This app plays only content you provide. It contains no channels.", text(dialog()));
        assertEquals("[+]", shown(grid(p)).toString());
        press(AlertDialog.BUTTON_POSITIVE);
        launch();
        // A second launch shows no dialog, so the disclaimer appears only once.
        assertEquals(null, shown());
    }

    @Test
    public void storedThemeSetsNightMode() {
        launch();
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        // Theme numbers map by index: 1 to MODE_NIGHT_YES, 2 to MODE_NIGHT_NO and 3 to
        // MODE_NIGHT_FOLLOW_SYSTEM.
        for (int theme = 1; theme <= 3; theme++) {
            SettingsData data = new SettingsData();
            data.selectedTheme = theme;
            data.selectedThemeChanged = true;
            updateSettings(data);
            MainActivity m = start(MainActivity.class, null);
            assertEquals(modes[theme - 1], AppCompatDelegate.getDefaultNightMode());
            // Following the system leaves the resource night flag to the host configuration, so
            // only themes 1 and 2 check it.
            if (theme < 3) {
                int night = m.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                assertEquals(theme == 1 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO, night);
            }
            // Each start must end in ProfileActivity before the next theme is stored.
            next(ProfileActivity.class);
        }
    }

    @Test
    public void crashRestartsWithTraceCodeDialog() throws Exception {
        StandInServer server = Jobs.server();
        ProfileActivity p = launch();
        // Calling the default handler directly runs the crash path without throwing out of the
        // test. The process is marked as killed and an activity is started carrying the report.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(restart.getStringExtra("errorReport").contains("IllegalStateException: boom"));

        MainActivity m = start(MainActivity.class, restart);
        String shown = text(dialog());
        // The dialog names a code made of one token followed by thirteen digits.
        assertTrue(shown, shown.matches("Unknown error: Something went wrong\\. Code: \\S+ \\d{13}\\. Restart the app\\?"));
        // The report reaches the server, where some received trace must contain the exception
        // message.
        assertTrue(Jobs.waitFor(() -> server.traces.stream().anyMatch(t -> t.contains("boom"))));
        press(AlertDialog.BUTTON_POSITIVE);
        next(ProfileActivity.class);

        // The same restart intent, declined this time, closes MainActivity instead of going on.
        m = start(MainActivity.class, restart);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(m.isFinishing());
    }
}
