package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import app.models.FavoriteEntry;
import app.models.LoginData;
import app.models.PlaybackInfo;
import app.player.ChannelPlayerFragment;
import app.tasks.AsyncRequest;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import requests.ParentalControlsQuery;
import requests.ProfileSaveRequest;
import results.ErrorEvent;
import state.AppState;
import support.Jobs;

/** Shared steps of the group, category and item screen tests: store a profile, open it from the grid, follow the screens. */
abstract class Screens {
    static final String PASS = "1234";
    final List<ActivityController<?>> started = new ArrayList<>();
    Context app;
    String url;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        url = Jobs.server().url();
        AppState.profile = null;
        AppState.categoryGroups = null;
        AppState.contentType = 0;
        AppState.categoryId = null;
        AppState.lastPlayed = new PlaybackInfo();
        AppState.resumeLastPlayed = false;
        AppState.stopAutoLoad = false;
        AppState.showDisclaimer = false;
        AppState.forceSubGroups = false;
        AppState.rawChannels = new ArrayList<>();
        AppState.favoriteEntries = new ArrayList<>();
        ChannelPlayerFragment.pendingChannel = null;
    }

    @After
    public void destroy() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : started) if (c.get() == a) return c;
        return null;
    }

    static Profile profile(ProfileType type, String url, boolean parental) {
        Profile p = new Profile();
        p.Type = type;
        p.Name = type.name();
        p.Url = url;
        p.User = "u1";
        p.Pass = "p1";
        p.Mac = "00:1A:79:00:00:01";
        p.Position = 1;
        p.Color = 3;
        p.IsEnabledParentalControl = parental;
        return p;
    }

    /** Stores the settings (parental control on with PASS when asked, "load last channel") and the profile; gives its id. */
    long store(Profile p, boolean parental, boolean lastChannel) {
        LoginData settings = new LoginData();
        settings.isEnabledParentalControl = parental;
        settings.parentalControlPassword = parental ? PASS : "";
        settings.loadLastChannel = lastChannel;
        AsyncRequest request = new AsyncRequest(1);
        request.value = settings;
        AppDatabaseHelper db = new AppDatabaseHelper(app, 2);
        assertEquals(1, db.insertSettings(request).status);
        db.closeDatabase();
        ProfileSaveRequest save = new ProfileSaveRequest();
        save.profile = p;
        ErrorEvent saved = (ErrorEvent) Jobs.send(app, save);
        assertEquals(saved.message, 1, saved.status);
        return saved.profileId;
    }

    /** Stores the profile and settings, then taps the profile's tile on the profile grid; gives the groups screen. */
    GroupActivity open(ProfileType type, String path, boolean parental) {
        store(profile(type, url + path, false), parental, false);
        ProfileActivity profiles = start(ProfileActivity.class, null);
        GridView grid = profiles.findViewById(R.id.custom_grid_view);
        assertTrue(Jobs.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return (GroupActivity) follow(profiles);
    }

    /** The parental locks stored for the open profile. */
    List<FavoriteEntry> locks() {
        ParentalControlsQuery q = new ParentalControlsQuery();
        q.profileId = AppState.profile.Id;
        AppDatabaseHelper db = new AppDatabaseHelper(app, 1);
        List<FavoriteEntry> all = db.getParentalControls(q).data;
        db.closeDatabase();
        return all;
    }

    /** Presses a group button and gives the category screen. */
    SubGroupActivity press(GroupActivity g, int button) {
        g.findViewById(button).performClick();
        return (SubGroupActivity) follow(g);
    }

    static GridView grid(SubGroupActivity s) {
        return s.findViewById(R.id.channel_sub_group_grid);
    }

    static ListView list(ItemActivity a) {
        return a.findViewById(R.id.item_list);
    }

    /** Texts of the shown cells or rows. */
    static List<String> shown(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(text(list.getAdapter().getItem(i)));
        return texts;
    }

    static String text(Object item) {
        return item instanceof Category ? ((Category) item).name : item.toString();
    }

    /** Taps the cell or row with this text. */
    static void tap(AdapterView<?> list, String text) {
        int i = shown(list).indexOf(text);
        list.performItemClick(child(list, i), i, i);
        idle();
    }

    /** Long-presses the cell or row with this text. */
    static void hold(AdapterView<?> list, String text) {
        int i = shown(list).indexOf(text);
        list.getOnItemLongClickListener().onItemLongClick(list, child(list, i), i, i);
        idle();
    }

    static View child(AdapterView<?> list, int i) {
        assertTrue(i >= 0);
        View v = list.getChildAt(i - list.getFirstVisiblePosition());
        return v != null ? v : list;
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Waits until the screen starts another one, then starts that one as the system would. */
    Activity follow(Activity from) {
        assertTrue("nothing started by " + from, Jobs.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen starts another one and takes its name (null when none). */
    static String nextScreen(Activity from) {
        Jobs.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The last dialog still showing, other than the loading overlay. */
    static AlertDialog dialog() {
        idle();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            AlertDialog d = (AlertDialog) all.get(i);
            ShadowAlertDialog s = shadowOf(d);
            if (d.isShowing() && (s.getMessage() != null || s.getView() instanceof EditText)) return d;
        }
        return null;
    }

    /** Reads the shown message and closes it with OK. */
    static String message() {
        AlertDialog d = dialog();
        if (d == null) return null;
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(d).getMessage().toString();
    }

    /** Types the text into the shown text dialog (password or search) and presses OK. */
    static void type(String text) {
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Titles of the last popup menu. */
    static List<String> menu() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) titles.add(popup.getMenu().getItem(i).getTitle().toString());
        return titles;
    }

    /** Taps the entry of the last popup menu whose title is given. */
    static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        idle();
    }

    static void idle() {
        support.Jobs.settle();
    }

}
