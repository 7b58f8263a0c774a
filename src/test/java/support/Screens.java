/*
 * Base for screen tests that script a user's path through the app with Robolectric. Before each
 * test, freshSession resets the static AppState fields and other shared statics, because they
 * outlive a test in the shared JVM. After each test, leave tears down every activity that start()
 * recorded. Navigation works by consuming the intents the app starts (nextIntent) and opening them
 * with start. Taps, long presses, dialog buttons and menu picks each end in Jobs.settle, so their
 * requests and callbacks have finished before the test looks. Settings and profiles are written
 * straight through AppDatabaseHelper, before the screens read them.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.appcompat.app.AppCompatDelegate;
import app.database.AppDatabaseHelper;
import app.models.Category;
import app.models.ParentalControlEntry;
import app.models.SettingsData;
import app.models.PlaybackInfo;
import app.player.ChannelPlayerFragment;
import app.tasks.SettingsRequest;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.jalvodor.playmyiptv.view.GroupActivity;
import com.jalvodor.playmyiptv.view.ItemActivity;
import com.jalvodor.playmyiptv.view.MainActivity;
import com.jalvodor.playmyiptv.view.ProfileActivity;
import com.jalvodor.playmyiptv.view.SubGroupActivity;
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
import org.robolectric.shadows.ShadowPopupMenu;
import requests.ParentalControlsQuery;
import requests.ProfileSaveRequest;
import responses.ParentalControlsResult;
import state.AppState;
import util.DialogHelper;

/**
 * What a user does on the screens: start the app or a screen, follow the screens it starts, tap grids and lists,
 * answer dialogs and popup menus; and the settings and profiles an earlier run leaves stored.
 */
public abstract class Screens {
    /**
     * The password that open() stores when parental control is requested.
     */
    protected static final String PASS = "1234";
    /**
     * Holds every controller that start() built, in order; leave() pauses, stops and destroys each
     * one.
     */
    protected final List<ActivityController<?>> started = new ArrayList<>();
    protected Context app;
    /**
     * The server's base URL; open() appends a path to it to form the profile's Url.
     */
    protected String url;

    @Before
    public void freshSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        url = Jobs.server().url();
        // Every static a screen may set is put back to an empty value here. A static left out of
        // this list would carry one test's profile or lists into the next test.
        AppState.profile = null;
        AppState.categoryGroups = null;
        AppState.contentType = 0;
        AppState.categoryId = null;
        AppState.lastPlayed = new PlaybackInfo();
        AppState.resumeLastPlayed = false;
        AppState.stopAutoLoad = false;
        AppState.showDisclaimer = false;
        AppState.parentalEnabled = false;
        AppState.forceSubGroups = false;
        AppState.rawChannels = new ArrayList<>();
        AppState.parentalControlEntries = new ArrayList<>();
        ChannelPlayerFragment.pendingChannel = null;
        DialogHelper.profileCount = 0;
        // a spinner pick reaches its listener once, after layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The user leaves the screens started so far. */
    @After
    public void leave() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        started.clear();
        // AppCompatDelegate's night mode applies to the whole process, so it is reset for the next
        // test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Starts a screen as the system would and runs what it posted. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs the whole launch (create, start, postCreate, resume, visible). The idle
        // afterwards runs whatever those steps posted to the main looper.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    protected ActivityController<?> controller(Activity a) {
        // Matches by identity among the started controllers; an activity not opened through
        // start() gives null.
        for (ActivityController<?> c : started) if (c.get() == a) return c;
        return null;
    }

    /** The next started intent that names a screen (system pickers and permission prompts are passed over), or null. */
    private static Intent nextIntent() {
        Intent[] found = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so intents without a component,
        // such as pickers and permission prompts, are dropped for good. If no intent with a
        // component appears within 20 s, found[0] stays null.
        Jobs.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && i.getComponent() == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** Class name of the screen the app starts next (waits for it), consumed; null when none. */
    protected static String nextScreen() {
        Intent intent = nextIntent();
        // Strips everything up to the last dot. For example,
        // com.jalvodor.playmyiptv.view.GroupActivity gives GroupActivity.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** The screen the app started next, opened as the system would. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertNotNull("no screen started", intent);
        // The consumed intent, with its extras, is what the new screen receives.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Starts the app at MainActivity and waits for the profile grid. */
    protected ProfileActivity launch() {
        // MainActivity is given no intent. next() then asserts that the app itself starts
        // ProfileActivity.
        start(MainActivity.class, null);
        return loaded(next(ProfileActivity.class));
    }

    /** The profile screen (settings already stored), once its grid shows. */
    protected static <T extends Activity> T loaded(T a) {
        // Fails the test if the grid has no adapter after 20 s.
        assertTrue(Jobs.waitFor(() -> grid(a).getAdapter() != null));
        return a;
    }

    /** Stores the settings (parental control on with PASS when asked) and a profile, taps its tile; gives the groups screen. */
    protected GroupActivity open(ProfileType type, String path, boolean parental) {
        // The settings row and the profile are written before ProfileActivity starts, so its grid
        // lists the profile. The tile is found by type.name(), which is the name stored for it.
        settings(parental ? PASS : null, false);
        profile(type.name(), type, url + path, false);
        tap(grid(loaded(start(ProfileActivity.class, null))), type.name());
        return next(GroupActivity.class);
    }

    /** Presses a group button and gives the category screen. */
    protected SubGroupActivity press(GroupActivity g, int button) {
        g.findViewById(button).performClick();
        return next(SubGroupActivity.class);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // settle rather than a fixed wait: a click may start any number of requests, and settle
        // returns once none is running.
        Jobs.settle();
    }

    /** The grid of the profile, edit or category screen. */
    protected static GridView grid(Activity a) {
        GridView profiles = a.findViewById(R.id.custom_grid_view);
        // The profile and edit screens have custom_grid_view; otherwise the category screen's
        // channel_sub_group_grid is used. The result is null when a screen has neither.
        return profiles != null ? profiles : a.findViewById(R.id.channel_sub_group_grid);
    }

    protected static ListView list(ItemActivity a) {
        return a.findViewById(R.id.item_list);
    }

    /** Texts of the shown cells or rows. */
    protected static List<String> shown(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        // Items are read from the adapter, so rows scrolled out of view are listed too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(label(list.getAdapter().getItem(i)));
        return texts;
    }

    private static String label(Object item) {
        // Category and Item cells show their name field; any other item falls back to toString().
        return item instanceof Category ? ((Category) item).name : item instanceof Item ? ((Item) item).name : item.toString();
    }

    /** Taps the cell or row with this text. */
    protected static void tap(AdapterView<?> list, String text) {
        int i = shown(list).indexOf(text);
        // The index is passed as both position and id. child() fails the test when indexOf gave -1
        // for a text not shown.
        list.performItemClick(child(list, i), i, i);
        Jobs.settle();
    }

    /** Long-presses the cell or row with this text. */
    protected static void hold(AdapterView<?> list, String text) {
        int i = shown(list).indexOf(text);
        // The long-click listener is called directly, so the list must have one set.
        list.getOnItemLongClickListener().onItemLongClick(list, child(list, i), i, i);
        Jobs.settle();
    }

    private static View child(AdapterView<?> list, int i) {
        assertTrue(i + " in " + shown(list), i >= 0);
        // getChildAt counts from the first visible row: with row 3 first on screen, position 5 is
        // child 2. A row off screen gives null, and the list itself is then passed as the view.
        View v = list.getChildAt(i - list.getFirstVisiblePosition());
        return v != null ? v : list;
    }

    /** The message or input dialog on top (the loading overlay aside), or null. */
    public static AlertDialog shown() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog backwards, so the top one wins. A dialog whose
        // positive button is not visible, such as the loading overlay, is passed over.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && all.get(i) instanceof AlertDialog) {
                AlertDialog d = (AlertDialog) all.get(i);
                if (d.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) return d;
            }
        }
        return null;
    }

    /** Whether the loading overlay (a dialog without buttons) shows. */
    protected static boolean loading() {
        // Every showing dialog is cast to AlertDialog. The loading overlay is recognised by a
        // positive button that is not visible.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
    }

    /** The message or input dialog on top, once it shows. */
    public static AlertDialog dialog() {
        // shown() is read again after the assert, so the dialog returned is the one on top now.
        Jobs.waitFor(() -> shown() != null);
        assertNotNull("no dialog", shown());
        return shown();
    }

    /** "Title: message" of a dialog (the title alone when it has no message). */
    public static String text(AlertDialog d) {
        CharSequence m = shadowOf(d).getMessage();
        // For example, title "Error" with message "Bad password" gives "Error: Bad password"; a
        // null or empty message gives just "Error".
        return shadowOf(d).getTitle() + (m == null || m.length() == 0 ? "" : ": " + m);
    }

    /** Types into the input dialog on top (DialogHelper.showPasswordDialog), presses OK and returns that dialog. */
    public static AlertDialog type(String text) {
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        // The settle lets whatever the OK press starts finish before the test reads the outcome.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.settle();
        return d;
    }

    /** Presses a button of the dialog on top. */
    public static void press(int button) {
        // button is an AlertDialog constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        dialog().getButton(button).performClick();
        Jobs.settle();
    }

    /** Titles of the last popup menu. */
    protected static List<String> menu() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) titles.add(popup.getMenu().getItem(i).getTitle().toString());
        return titles;
    }

    /** Taps the entry of the last popup menu whose title is given. */
    protected static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // contentEquals compares the title's characters, so a styled CharSequence title still
            // matches plain text.
            if (title.contentEquals(item.getTitle())) {
                // The menu's listener is called directly for the first entry whose title matches;
                // the menu need not be showing.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                Jobs.settle();
                return;
            }
        }
        // The failure message lists the titles that were there.
        throw new AssertionError("no " + title + " in " + menu());
    }

    /** The settings row the first start writes, with parental control on for a password. */
    protected static void settings(String password, boolean loadLastChannel) {
        SettingsData data = new SettingsData();
        // Without a password, parental control is stored off, with an empty password rather than
        // null.
        data.isEnabledParentalControl = password != null;
        data.parentalControlPassword = password == null ? "" : password;
        data.loadLastChannel = loadLastChannel;
        SettingsRequest req = new SettingsRequest(1);
        req.value = data;
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2);
        // The insert must report status 1, or the test fails.
        assertEquals(1, db.insertSettings(req).status);
        db.closeDatabase();
    }

    /** Stores the flagged settings fields, as the settings screen does. */
    protected static void updateSettings(SettingsData changed) {
        SettingsRequest req = new SettingsRequest(1);
        req.value = changed;
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2);
        assertEquals(1, db.updateSettings(req).status);
        db.closeDatabase();
    }

    /** A profile of the stand-in server's accounts (named after its type), not stored. */
    protected static Profile profile(ProfileType type, String url) {
        Profile p = new Profile();
        p.Type = type;
        p.Name = type.name();
        p.Url = url;
        // Every profile built here has the same user, password, MAC and colour; only the type,
        // name and URL differ.
        p.User = "u1";
        p.Pass = "p1";
        p.Mac = "00:1A:79:00:00:01";
        p.Color = 3;
        return p;
    }

    /** A stored profile after the others, as an earlier run of the form leaves it; gives its id. */
    protected static long profile(String name, ProfileType type, String url, boolean locked) {
        ProfileSaveRequest req = new ProfileSaveRequest();
        req.profile = profile(type, url);
        req.profile.Name = name;
        // The position is one more than the number of profiles already stored: with two stored,
        // the new one gets 3.
        req.profile.Position = stored().size() + 1;
        // locked sets this profile's own parental flag, apart from the parental switch in the
        // settings row.
        req.profile.IsEnabledParentalControl = locked;
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2);
        long id = db.insertProfile(req).profileId;
        db.closeDatabase();
        return id;
    }

    protected static ArrayList<Profile> stored() {
        // Opens, reads and closes the database on every call, so the list includes every insert
        // made before it.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 1);
        ArrayList<Profile> list = db.getProfiles().profiles;
        db.closeDatabase();
        return list;
    }

    /** The parental locks stored for the open profile. */
    protected List<ParentalControlEntry> locks() {
        ParentalControlsQuery q = new ParentalControlsQuery();
        // Needs an opened profile. freshSession leaves AppState.profile null, and until a profile
        // is opened this line throws NullPointerException.
        q.profileId = AppState.profile.Id;
        // The query goes through Jobs.send as the screens send it, and the answer is expected to
        // be a ParentalControlsResult.
        return ((ParentalControlsResult) Jobs.send(app, q)).data;
    }
}
