/*
 * Checks SettingsActivity against the Settings row in the app database. Each test writes a row
 * with start(), builds the activity on it, changes a control and reads the row back through
 * stored(). Switch and spinner changes reach the row as soon as they happen, so every stored()
 * assertion follows a click or a settled selection. Export and imports go through document-picker
 * intents: the test captures the intent, answers it with a file URI and waits for the message
 * dialog that the background request shows later. Profiles are read back through ProfileService to
 * see what an import left.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.Spinner;
import androidx.appcompat.app.AppCompatDelegate;
import app.database.AppDatabaseHelper;
import app.models.SettingsData;
import app.player.VlcPlayerFragment;
import app.profiles.ProfileService;
import app.tasks.SettingsRequest;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import requests.ProfileSaveRequest;
import state.AppState;
import support.Jobs;
import support.Screens;
import util.DialogHelper;

/** Settings screen, with the export and imports through the app's requests. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Built by start() or directly in a test; tearDown destroys whichever was built last, so every
     * test must build one.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    // The Settings row as the first run writes it (MainActivity), then the screen started on it.
    private void start(SettingsData row) {
        // The insert must report status 1 before the activity is built, because the screen shows
        // this row's values once it has started.
        SettingsRequest request = new SettingsRequest(1);
        request.value = row;
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 2);
        assertEquals(1, db.insertSettings(request).status);
        db.closeDatabase();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        // The spinner adapter arrives after setup returns, so the test waits for it before reading
        // or changing any spinner.
        assertTrue(Jobs.waitFor(() -> spinner(R.id.spinnerThemes).getAdapter() != null));
    }

    @After
    public void tearDown() {
        DialogHelper.hideLoading(); // the loading overlay is static: close it while this test's looper runs
        controller.destroy();
        // Picking a theme changes the process-wide default night mode, which would carry into the
        // next test without this reset.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private static SettingsData stored() {
        // Each read opens and closes its own helper, so it sees what the activity has written and
        // keeps no connection between steps.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 1);
        SettingsData data = db.getSettings().data;
        db.closeDatabase();
        return data;
    }

    private static List<String> profiles() {
        List<String> names = new ArrayList<>();
        // Each profile becomes "Name Url", so a single list comparison checks names, addresses and
        // order together.
        for (Profile p : new ProfileService(RuntimeEnvironment.getApplication()).loadProfiles().profiles) names.add(p.Name + " " + p.Url);
        return names;
    }

    private Spinner spinner(int id) {
        return settings.findViewById(id);
    }

    private SwitchMaterial parental() {
        return settings.findViewById(R.id.switchParentalControl);
    }

    private void select(int id, int position) {
        spinner(id).setSelection(position);
        // Settling lets the spinner's selection listener run and store the value before the caller
        // reads the row.
        Jobs.settle();
    }

    // Waits for a message dialog shown after the given one (background requests answer later).
    private static String awaitMessage(AlertDialog after) {
        // With after null, any latest dialog counts. Otherwise the message must come from a newer
        // dialog, so a message left from an earlier step is not taken as the answer.
        assertTrue(Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != after && Jobs.message() != null));
        return Jobs.message();
    }

    private String answerPicker(Intent picker, File file) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Delivers the file as if the picker returned RESULT_OK, which starts the export or import
        // on that URI.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return awaitMessage(before);
    }

    private static void createProfile(String name, String url) {
        ProfileSaveRequest request = new ProfileSaveRequest();
        request.profile = new Profile();
        request.profile.Name = name;
        request.profile.Type = ProfileType.VideoOrAudioUrl;
        request.profile.Url = url;
        request.profile.Position = 1;
        request.profile.Color = 2;
        // Status 1 is required so that the export and import checks start from a known stored
        // profile.
        assertEquals(1, new ProfileService(RuntimeEnvironment.getApplication()).createProfile(request).status);
    }

    @Test
    public void showsTheStoredSettings() {
        SettingsData row = new SettingsData();
        row.loadLastChannel = true;
        row.selectedVideoPlayer = 2;
        // The stored encoding is the name of the fourth entry, so the encoding spinner is expected
        // at position 3.
        row.selectedSubtitleEncoding = VlcPlayerFragment.subEncodings.get(3).first;
        row.selectedTheme = 2;
        start(row);
        assertTrue(((SwitchMaterial) settings.findViewById(R.id.switchLoadLastChannel)).isChecked());
        assertFalse(parental().isChecked());
        // Stored player 2 shows as ExoPlayer and hides the subtitle encoding spinner, yet that
        // spinner's selection is still set from the row.
        assertEquals("ExoPlayer", spinner(R.id.spinnerPlayerList).getSelectedItem());
        assertEquals(View.GONE, spinner(R.id.spinnerSubEncoding).getVisibility());
        assertEquals(3, spinner(R.id.spinnerSubEncoding).getSelectedItemPosition());
        // Stored theme 2 shows as the light entry, and the row still holds 2 after the screen has
        // started.
        assertEquals(settings.getString(R.string.light), spinner(R.id.spinnerThemes).getSelectedItem());
        assertEquals(2, stored().selectedTheme);
    }

    @Test
    public void loadLastChannelSwitchIsStored() {
        start(new SettingsData());
        settings.findViewById(R.id.switchLoadLastChannel).performClick();
        assertTrue(stored().loadLastChannel);
        settings.findViewById(R.id.switchLoadLastChannel).performClick();
        assertFalse(stored().loadLastChannel);
    }

    @Test
    public void parentalControlOnWithTheSamePasswordTwiceAndOff() {
        start(new SettingsData());
        parental().performClick();
        // Cancelling the password prompt must leave the switch off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Jobs.settle();
        assertFalse(parental().isChecked());
        parental().performClick();
        // A blank password is refused with the wrong-password message.
        Screens.type("   ");
        assertEquals(settings.getString(R.string.wrong_password), Jobs.message());
        parental().performClick();
        // The password is asked for twice. Two different entries are refused and leave both the
        // switch and the row off.
        Screens.type("1234");
        Screens.type("4321");
        assertEquals(settings.getString(R.string.passwords_are_distinct), Jobs.message());
        assertFalse(parental().isChecked());
        assertFalse(stored().isEnabledParentalControl);
        parental().performClick();
        Screens.type("1234");
        Screens.type("1234");
        assertTrue(parental().isChecked());
        assertTrue(stored().isEnabledParentalControl);
        assertEquals("1234", stored().parentalControlPassword);
        assertTrue(AppState.parentalEnabled);
        // Turning the switch off asks for no password and clears the stored password to an empty
        // string.
        parental().performClick();
        assertFalse(stored().isEnabledParentalControl);
        assertEquals("", stored().parentalControlPassword);
        assertFalse(AppState.parentalEnabled);
    }

    @Test
    public void playerAndSubtitleEncodingAreStored() {
        start(new SettingsData());
        assertEquals(View.VISIBLE, spinner(R.id.spinnerSubEncoding).getVisibility());
        // The stored player number is the spinner position plus one: position 1 stores 2 and
        // position 0 stores 1. Player 1 shows the encoding spinner and player 2 hides it.
        select(R.id.spinnerPlayerList, 1);
        assertEquals(2, stored().selectedVideoPlayer);
        assertEquals(View.GONE, spinner(R.id.spinnerSubEncoding).getVisibility());
        select(R.id.spinnerPlayerList, 0);
        assertEquals(1, stored().selectedVideoPlayer);
        assertEquals(View.VISIBLE, spinner(R.id.spinnerSubEncoding).getVisibility());
        select(R.id.spinnerSubEncoding, 2);
        assertEquals("ISO-8859-1", stored().selectedSubtitleEncoding);
    }

    @Test
    public void themeIsStoredAndTheAppRestartsInIt() {
        start(new SettingsData());
        // Position 2 stores theme 3, again one more than the position, and the screen asks for a
        // restart.
        select(R.id.spinnerThemes, 2);
        assertEquals(3, stored().selectedTheme);
        assertEquals(settings.getString(R.string.app_must_restart), Jobs.message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.settle();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent's extra carries its own key as its value.
        assertEquals("stopAutoLoad", restart.getStringExtra("stopAutoLoad"));
        assertTrue(settings.isFinishing());
        // Creating MainActivity from the restart intent applies stored theme 3, which maps to
        // following the system night mode.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, restart).create();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        main.destroy();
    }

    @Test
    public void saveSettingsWritesOnlyTheFlaggedFieldsAndWarnsOnFailure() {
        // No row is written before this build, and the screen's own load already reports the
        // unknown error.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        assertEquals(settings.getString(R.string.unknown_error), awaitMessage(null));
        SettingsData change = new SettingsData();
        change.loadLastChannel = true;
        change.loadLastChannelChanged = true;
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Without a row, saveSettings returns false and shows the same warning in a new dialog.
        assertFalse(settings.saveSettings(change));
        assertEquals(settings.getString(R.string.unknown_error), awaitMessage(before));
        controller.destroy();
        SettingsData row = new SettingsData();
        row.selectedVideoPlayer = 2;
        start(row);
        // With a row, only fields whose changed flag is set are written: loadLastChannel becomes
        // true, while selectedVideoPlayer keeps the 2 from the row.
        assertTrue(settings.saveSettings(change));
        assertTrue(stored().loadLastChannel);
        assertEquals(2, stored().selectedVideoPlayer);
    }

    @Test
    public void exportWritesEveryProfileToTheChosenFile() throws Exception {
        start(new SettingsData());
        File file = new File(settings.getFilesDir(), "Play_My_IPTV_Profiles.json");
        Intent save = Jobs.pick(settings, R.id.btnExportProfiles, 22);
        // Export asks the picker to create a document with a suggested title.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("Play_My_IPTV_Profiles.json", save.getStringExtra(Intent.EXTRA_TITLE));
        // With no profiles, the export ends with a message even after a file was chosen.
        assertEquals(settings.getString(R.string.no_profiles_to_export), answerPicker(save, file));
        createProfile("Clip", "http://127.0.0.1:9/media/clip.wav");
        assertEquals("Profiles saved to " + file.getPath(), answerPicker(Jobs.pick(settings, R.id.btnExportProfiles, 22), file));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        // The exported text is five letters followed by Base64 of the JSON, so the first five
        // characters are checked and then stripped before decoding.
        assertTrue(text.substring(0, 5).matches("[a-zA-Z]{5}"));
        String json = new String(Base64.decode(text.substring(5), 0), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"Name\":\"Clip\"") && json.contains("http://127.0.0.1:9/media/clip.wav"));
    }

    @Test
    public void importFromAFileReplacesSameNamedProfiles() throws Exception {
        start(new SettingsData());
        createProfile("Clip", "http://127.0.0.1:9/media/old.wav");
        File file = new File(settings.getFilesDir(), "profiles.json");
        // Text that is not in the export layout makes the import fail with a message that starts
        // with the unknown-error text.
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.US_ASCII));
        Intent open = Jobs.pick(settings, R.id.btnImportProfiles, 44);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertTrue(answerPicker(open, file).startsWith(settings.getString(R.string.unknown_error)));
        String json = "[{\"Type\":\"VideoOrAudioUrl\",\"Name\":\"Clip\",\"Url\":\"http://127.0.0.1:9/media/new.wav\",\"Position\":1,\"Color\":4},"
                + "{\"Type\":\"VideoOrAudioUrl\",\"Name\":\"Song\",\"Url\":\"http://127.0.0.1:9/media/song.mp3\",\"Position\":2,\"Color\":5}]";
        // The file follows the export layout: a five-letter prefix, then the JSON in Base64. Flag
        // 2 is Base64.NO_WRAP, so the encoded text stays on one line.
        Files.write(file.toPath(), ("abcde" + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), 2)).getBytes(StandardCharsets.US_ASCII));
        assertEquals(settings.getString(R.string.import_profiles_ok), answerPicker(Jobs.pick(settings, R.id.btnImportProfiles, 44), file));
        // The imported Clip replaces the stored one of the same name, so it carries the new URL
        // and the list holds two profiles, not three.
        assertEquals(List.of("Clip http://127.0.0.1:9/media/new.wav", "Song http://127.0.0.1:9/media/song.mp3"), profiles());
    }

    @Test
    public void importFromAUrlOfTheServer() throws Exception {
        start(new SettingsData());
        String url = Jobs.server().url();
        settings.findViewById(R.id.btnImportProfilesUrl).performClick();
        // An empty URL is refused first, then a scheme other than http or https.
        Screens.type("");
        assertEquals(settings.getString(R.string.url_is_required), Jobs.message());
        settings.findViewById(R.id.btnImportProfilesUrl).performClick();
        Screens.type("ftp://127.0.0.1/profiles/set1");
        assertEquals(settings.getString(R.string.http_or_https_required), Jobs.message());
        settings.findViewById(R.id.btnImportProfilesUrl).performClick();
        // type returns the URL dialog, so the awaited message must come from a later dialog. A
        // path the server does not serve imports nothing.
        assertEquals(settings.getString(R.string.unknown_error), awaitMessage(Screens.type(url + "/profiles/none")));
        assertEquals(List.of(), profiles());
        settings.findViewById(R.id.btnImportProfilesUrl).performClick();
        // A redirecting address is followed, and the four profiles it leads to are all stored.
        assertEquals(settings.getString(R.string.import_profiles_ok), awaitMessage(Screens.type(url + "/redirect/profiles/set1")));
        assertEquals(List.of("Xtream " + url + "/xtream", "Portal " + url + "/portal", "Playlist " + url + "/m3u/demo.m3u",
                "Clip " + url + "/media/clip.wav"), profiles());
    }
}
