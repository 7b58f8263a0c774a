package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import androidx.appcompat.app.AppCompatDelegate;
import adapter.ItemAdapter;
import app.database.AppDatabaseHelper;
import app.models.LoginData;
import app.models.PlaybackInfo;
import app.tasks.AsyncRequest;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import java.util.ArrayList;
import java.util.List;
import model.Item;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import requests.ProfileSaveRequest;
import state.AppState;
import support.Jobs;
import util.DialogHelper;

/** What a user does on the start and profile screens: start the app, follow screens, answer dialogs. */
public abstract class ProfileRun {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void freshSession() {
        AppState.lastPlayed = new PlaybackInfo();
        AppState.resumeLastPlayed = false;
        AppState.stopAutoLoad = false;
        AppState.showDisclaimer = false;
        AppState.parentalEnabled = false;
        AppState.profile = null;
        DialogHelper.profileCount = 0;
        // a spinner pick reaches its listener once, after layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        Jobs.settle();
        return c.get();
    }

    /** Class name of the screen the app starts next (waits for it), consumed. */
    static String started() {
        Intent intent = nextScreen();
        assertNotNull("no screen started", intent);
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** The screen the app started last, opened as the system would. */
    <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextScreen();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** The next started intent that names a screen (system pickers and permission prompts are passed over), or null. */
    private static Intent nextScreen() {
        Intent[] found = new Intent[1];
        Jobs.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && i.getComponent() == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** Starts the app at MainActivity and waits for the profile grid. */
    ProfileActivity launch() {
        start(MainActivity.class, null);
        return loaded(next(ProfileActivity.class));
    }

    /** The profile screen (settings already stored), once its grid shows. */
    <T extends Activity> T loaded(T a) {
        assertTrue(Jobs.waitFor(() -> grid(a).getAdapter() != null));
        return a;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Jobs.settle();
    }

    static GridView grid(Activity a) {
        return a.findViewById(R.id.custom_grid_view);
    }

    static List<String> tiles(Activity a) {
        List<String> names = new ArrayList<>();
        for (Item i : ((ItemAdapter) grid(a).getAdapter()).items) names.add(i.name);
        return names;
    }

    static void tap(Activity a, String tile) {
        int pos = tiles(a).indexOf(tile);
        assertTrue(tile + " not in " + tiles(a), pos >= 0);
        grid(a).performItemClick(null, pos, 0);
    }

    /** The message or input dialog on top (the loading overlay aside), or null. */
    static AlertDialog shown() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && all.get(i) instanceof AlertDialog) {
                AlertDialog d = (AlertDialog) all.get(i);
                if (d.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) return d;
            }
        }
        return null;
    }

    /** The message or input dialog on top, once it shows. */
    static AlertDialog dialog() {
        Jobs.waitFor(() -> shown() != null);
        assertNotNull("no dialog", shown());
        return shown();
    }

    static String text(AlertDialog d) {
        CharSequence m = shadowOf(d).getMessage();
        return shadowOf(d).getTitle() + (m == null || m.length() == 0 ? "" : ": " + m);
    }

    /** Types into the input dialog on top and presses OK. */
    static void answer(String text) {
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.settle();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        Jobs.settle();
    }

    /** The settings row the first start writes, with parental control on for a password. */
    static void settings(String password, boolean loadLastChannel) {
        LoginData data = new LoginData();
        data.isEnabledParentalControl = password != null;
        data.parentalControlPassword = password == null ? "" : password;
        data.loadLastChannel = loadLastChannel;
        AsyncRequest req = new AsyncRequest(1);
        req.value = data;
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2);
        db.insertSettings(req);
        db.closeDatabase();
    }

    /** A stored profile, as an earlier run of the form leaves it. */
    static long profile(String name, ProfileType type, String url, boolean locked) {
        Profile p = new Profile();
        p.Name = name;
        p.Type = type;
        p.Url = url;
        p.Color = 3;
        p.Position = stored().size() + 1;
        p.IsEnabledParentalControl = locked;
        ProfileSaveRequest req = new ProfileSaveRequest();
        req.profile = p;
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2);
        long id = db.insertProfile(req).profileId;
        db.closeDatabase();
        return id;
    }

    static ArrayList<Profile> stored() {
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 1);
        ArrayList<Profile> list = db.getProfiles().profiles;
        db.closeDatabase();
        return list;
    }
}
