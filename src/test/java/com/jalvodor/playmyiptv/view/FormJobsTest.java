/*
 * Walks the profile screens: the create form, the edit list with its embedded form, and deletion,
 * reading saved profiles back through the Screens helpers it extends. The profile type spinner
 * decides which form fields show, so fields encodes their visibility as a 0/1 string in FIELDS
 * order, and names flattens stored profiles into one comparable line. Jobs supplies the local test
 * server and lets pending work settle after a type change.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import state.AppState;
import support.Jobs;
import support.Screens;

/** The create and edit screens and their profile form. */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest extends Screens {
    /**
     * The order fixes the position of each digit in the fields mask: site URL, MAC, file button,
     * user, password layout, position slider.
     */
    private static final int[] FIELDS = {R.id.txtSiteUrl, R.id.txtMac, R.id.btnSelectFile, R.id.txtUser, R.id.passLayout, R.id.sldPosition};

    /**
     * Opens the profile grid, waits for it to load and taps the "+" tile, returning the create
     * screen that tap starts.
     */
    private CreateProfileActivity create() {
        tap(grid(loaded(start(ProfileActivity.class, null))), "+");
        return next(CreateProfileActivity.class);
    }

    /**
     * Settling after setSelection lets the spinner's selection callback run, which is what shows
     * or hides the fields.
     */
    private static void pick(Activity a, int type) {
        ((Spinner) a.findViewById(R.id.sprProfileType)).setSelection(type);
        Jobs.settle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * For example, "110000" means only the site URL and MAC are visible.
     */
    private static String fields(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : FIELDS) s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        return s.toString();
    }

    /**
     * Each profile becomes position, name, type, colour and an optional " locked", e.g. "1Portal
     * Mac 1, "; the trailing separator stays in the expected strings.
     */
    private static String names(ArrayList<Profile> list) {
        StringBuilder s = new StringBuilder();
        for (Profile p : list) s.append(p.Position).append(p.Name).append(' ').append(p.Type).append(' ').append(p.Color).append(p.IsEnabledParentalControl ? " locked" : "").append(", ");
        return s.toString();
    }

    @Test
    public void createOneProfileOfEachUrlType() throws Exception {
        String url = Jobs.server().url();
        launch();
        // Each row holds spinner index, name, URL, MAC or null, and the expected field mask; the
        // playlist and clip rows share "100001" (URL and slider), while the Xtream row also shows
        // user and password.
        String[][] rows = {{"1", "Portal", url + "/portal", "00:1A:79:00:00:01", "110000"}, {"3", "Playlist", url + "/m3u/demo.m3u", null, "100001"},
                {"4", "Xtream", url + "/xtream", null, "100111"}, {"5", "Clip", url + "/media/clip.wav", null, "100001"}};
        for (String[] row : rows) {
            CreateProfileActivity c = create();
            assertEquals("Create profile", ((TextView) c.findViewById(R.id.navigation_bar_title)).getText().toString());
            pick(c, Integer.parseInt(row[0]));
            assertEquals(row[4], fields(c));
            type(c, R.id.txtProfileName, row[1]);
            type(c, R.id.txtSiteUrl, row[2]);
            if (row[3] != null) type(c, R.id.txtMac, row[3]);
            if (row[1].equals("Xtream")) {
                type(c, R.id.txtUser, "u1");
                type(c, R.id.txtPass, "p1");
                TextView pass = c.findViewById(R.id.txtPass);
                // The eye button toggles between visible and hidden password input, checked both
                // ways.
                click(c, R.id.showHidePass);
                assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pass.getInputType());
                click(c, R.id.showHidePass);
                assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
                click(c, R.id.btnSelectColor);
                // Only the Xtream profile picks a colour; the others keep colour 1, as the final
                // stored line shows.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.btnColor7).performClick();
            }
            click(c, R.id.btnSaveProfile);
            assertEquals("ProfileActivity", nextScreen());
            // Saving returns to ProfileActivity and finishes the form rather than stacking it.
            assertTrue(c.isFinishing());
        }
        // Positions follow creation order, not spinner index, and the type names show that spinner
        // indexes 1, 3, 4 and 5 map to Mac, M3uUrl, XtreamCodesApi and VideoOrAudioUrl.
        assertEquals("1Portal Mac 1, 2Playlist M3uUrl 1, 3Xtream XtreamCodesApi 7, 4Clip VideoOrAudioUrl 1, ", names(stored()));
        // By stored position, index 2 is the Xtream profile and index 0 the portal.
        assertEquals("u1 p1 00:1A:79:00:00:01", stored().get(2).User + " " + stored().get(2).Pass + " " + stored().get(0).Mac);
        // The grid lists profiles in position order, with the "+" tile last.
        assertEquals("[Portal, Playlist, Xtream, Clip, +]", shown(grid(loaded(start(ProfileActivity.class, null)))).toString());
    }

    @Test
    public void createAnM3uFileProfileThroughTheDocumentPicker() throws Exception {
        File m3u = new File(Files.createTempDirectory("picked").toFile(), "list.m3u");
        // A one-channel playlist whose group title is checked after the profile is opened.
        String playlist = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1:9/one.ts\n";
        Files.writeString(m3u.toPath(), playlist);
        launch();
        CreateProfileActivity c = create();
        pick(c, 2);
        // Spinner index 2 shows only the file button.
        assertEquals("001000", fields(c));
        type(c, R.id.txtProfileName, "Local");
        click(c, R.id.btnSelectFile);
        // Selecting a file first asks for media read permission; no picker starts until the grant
        // reaches onRequestPermissionsResult.
        assertEquals(44, shadowOf(c).getLastRequestedPermission().requestCode);
        // Permissions are granted on the shadow application and the callback is then invoked by
        // hand, as no system dialog runs here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        c.onRequestPermissionsResult(44, new String[] {Manifest.permission.READ_MEDIA_VIDEO}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(c).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(m3u)));
        // The picked file's path is shown on the form before saving.
        assertEquals(m3u.getPath(), ((TextView) c.findViewById(R.id.txtSelectedFile)).getText().toString());
        click(c, R.id.btnSaveProfile);
        assertEquals("ProfileActivity", nextScreen());
        Profile p = stored().get(0);
        assertEquals("Local list.m3u", p.Name + " " + p.FileName);
        // The playlist is copied into the app's files directory as the profile id plus ".m3u",
        // with the same text.
        assertEquals(playlist, Files.readString(new File(c.getFilesDir(), p.Id + ".m3u").toPath()));

        tap(grid(loaded(start(ProfileActivity.class, null))), "Local");
        assertEquals("GroupActivity", nextScreen());
        // Opening the profile loads the playlist into AppState, and its group title becomes the
        // first category.
        assertEquals("News", AppState.categoryGroups.get(0).categories.get(0).name);
    }

    @Test
    public void formRefusesAnEmptyNameAndOffersSettingsForTheParentalFlag() {
        launch();
        CreateProfileActivity c = create();
        // Spinner index 3 is the M3U URL type, so only a URL is filled and the name stays empty.
        pick(c, 3);
        type(c, R.id.txtSiteUrl, "http://127.0.0.1:9/a.m3u");
        click(c, R.id.btnSaveProfile);
        // Validation blocks saving: nothing is stored and the form stays open.
        assertEquals("Warning: Invalid data\n\nA profile name is required", text(dialog()));
        assertTrue(stored().isEmpty());
        assertFalse(c.isFinishing());
        // Once the warning is dismissed a loading overlay shows, and it is gone after 600 ms of
        // main-looper time.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(loading());
        type(c, R.id.txtProfileName, "Later");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(loading());

        TextView parental = c.findViewById(R.id.switchParentalControl);
        // With parental control off in settings, the switch stays unchecked and a dialog offers to
        // open SettingsActivity instead.
        parental.performClick();
        assertEquals("Enable parental control: Parental control is off. Open the settings to turn it on?", text(dialog()));
        assertFalse(((android.widget.Checkable) parental).isChecked());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("SettingsActivity", nextScreen());
    }

    @Test
    public void editAProfileAndSeeItInTheGrid() {
        // Profiles are stored directly, skipping the create form; names later shows they carry
        // colour 3.
        settings(null, false);
        profile("News", ProfileType.M3uUrl, "http://127.0.0.1:9/a.m3u", false);
        profile("Music", ProfileType.VideoOrAudioUrl, "http://127.0.0.1:9/a.mp3", false);
        click(loaded(start(ProfileActivity.class, null)), R.id.navigation_bar_edit_button);
        EditProfileActivity e = loaded(next(EditProfileActivity.class));
        // The edit grid has no "+" tile.
        assertEquals("[News, Music]", shown(grid(e)).toString());
        assertEquals("Edit profiles", ((TextView) e.findViewById(R.id.navigation_bar_title)).getText().toString());
        click(e, R.id.navigation_bar_search_button);
        // Search ignores case: "MUS" keeps only Music.
        type("MUS");
        assertEquals("[Music]", shown(grid(e)).toString());
        tap(grid(e), "Music");
        Jobs.waitFor(() -> e.findViewById(R.id.profileFormFragmentContainerView).getVisibility() == View.VISIBLE);
        // The form is filled from the tapped profile; spinner index 5 is VideoOrAudioUrl.
        assertEquals("Music http://127.0.0.1:9/a.mp3 5", ((TextView) e.findViewById(R.id.txtProfileName)).getText() + " "
                + ((TextView) e.findViewById(R.id.txtSiteUrl)).getText() + " " + ((Spinner) e.findViewById(R.id.sprProfileType)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, e.findViewById(R.id.navigation_bar_delete_button).getVisibility());
        type(e, R.id.txtProfileName, "Tunes");
        click(e, R.id.btnSaveProfile);
        assertEquals("ProfileActivity", nextScreen());
        assertEquals("[News, Tunes, +]", shown(grid(loaded(start(ProfileActivity.class, null)))).toString());
        // Renaming keeps the profile's position, type and colour.
        assertEquals("1News M3uUrl 3, 2Tunes VideoOrAudioUrl 3, ", names(stored()));
    }

    @Test
    public void deleteAProfileWithItsPlaylist() throws Exception {
        settings(null, false);
        long id = profile("Local", ProfileType.M3uFile, null, false);
        profile("Music", ProfileType.VideoOrAudioUrl, "http://127.0.0.1:9/a.mp3", false);
        // The playlist copy is named after the profile id, the same scheme the create test reads
        // back.
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".m3u");
        Files.writeString(copy.toPath(), "#EXTM3U\n");
        click(loaded(start(ProfileActivity.class, null)), R.id.navigation_bar_edit_button);
        EditProfileActivity e = loaded(next(EditProfileActivity.class));
        tap(grid(e), "Local");
        Jobs.waitFor(() -> e.findViewById(R.id.navigation_bar_delete_button).getVisibility() == View.VISIBLE);
        click(e, R.id.navigation_bar_delete_button);
        assertEquals("Delete: Are you sure?", text(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ProfileActivity", nextScreen());
        assertEquals("1Music VideoOrAudioUrl 3, ", names(stored()));
        // Deleting the profile also removes its playlist copy, and the remaining profile moves up
        // to position 1.
        assertFalse(copy.exists());
    }

    @Test
    public void backStepsFromFormToListToProfiles() {
        settings(null, false);
        profile("Local", ProfileType.M3uFile, null, false);
        profile("Music", ProfileType.VideoOrAudioUrl, "http://127.0.0.1:9/a.mp3", false);
        CreateProfileActivity c = create();
        // Both the toolbar back button and the hardware back key leave the create form for the
        // profile grid.
        click(c, R.id.navigation_bar_back_button);
        assertEquals("ProfileActivity", nextScreen());
        c = create();
        c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("ProfileActivity", nextScreen());

        EditProfileActivity e = loaded(start(EditProfileActivity.class, null));
        tap(grid(e), "Local");
        // Waits until the list container is hidden before using the form.
        Jobs.waitFor(() -> e.findViewById(R.id.profileFragmentContainerView).getVisibility() == View.GONE);
        click(e, R.id.btnSelectFile);
        assertEquals(44, shadowOf(e).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        e.onRequestPermissionsResult(44, new String[] {Manifest.permission.READ_MEDIA_VIDEO}, new int[] {PackageManager.PERMISSION_GRANTED});
        // A granted permission leads straight to the open-document picker on the edit screen too.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(e).getNextStartedActivity().getAction());
        // Back from the form returns to the list, restoring search and hiding delete, without
        // finishing the activity.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, e.findViewById(R.id.profileFragmentContainerView).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.profileFormFragmentContainerView).getVisibility());
        assertEquals(View.VISIBLE, e.findViewById(R.id.navigation_bar_search_button).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.navigation_bar_delete_button).getVisibility());
        assertFalse(e.isFinishing());
        // the form shows no field of the profile shown before it
        tap(grid(e), "Music");
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(grid(e), "Local");
        // Local has no URL, so an empty field shows that Music's URL was cleared from the form.
        assertEquals("", ((TextView) e.findViewById(R.id.txtSiteUrl)).getText().toString());
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the list, unlike back from the form, finishes the edit screen.
        click(e, R.id.navigation_bar_back_button);
        assertEquals("ProfileActivity", nextScreen());
        assertTrue(e.isFinishing());
    }
}
