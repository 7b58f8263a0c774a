/*
 * Drives FastPlayActivity through its three ways to start playback: a typed online URL, one picked
 * local file and a picked folder. Each path ends either in a message read through Jobs.message or
 * in a VideoPlayerActivity launch whose playlist is read from the static
 * ChannelPlayerFragment.channels list. Folders acts as a documents provider so a picked tree URI
 * can be listed as a system-picker result would be. Every test calls start first, because tearDown
 * destroys the controller it builds.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.KeyEvent;
import android.widget.EditText;
import app.models.Channel;
import app.player.ChannelPlayerFragment;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.red.reddomiptv.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import state.AppState;
import support.Jobs;
import support.Screens;
import util.DialogHelper;

/** Fast play screen. */
@RunWith(RobolectricTestRunner.class)
public class FastPlayActivityTest {
    private ActivityController<FastPlayActivity> controller;
    private FastPlayActivity fast;

    private void start() {
        controller = Robolectric.buildActivity(FastPlayActivity.class).setup();
        fast = controller.get();
    }

    @After
    public void tearDown() {
        DialogHelper.hideLoading(); // the loading overlay is static: close it while this test's looper runs
        controller.destroy();
    }

    /**
     * Opens the online-URL dialog, checks that it is prefilled with the http scheme, types the
     * text through Screens and returns the message Jobs reports afterwards.
     */
    private String typeUrl(String url) {
        fast.findViewById(R.id.onlineMediaFile).performClick();
        assertEquals("http://", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        Screens.type(url);
        return Jobs.message();
    }

    /**
     * Flattens the shared playlist into "id name" pairs, e.g. "1 a.mp4, 2 b.MP3", so order,
     * numbering and names are checked in one assertion.
     */
    private String names() {
        List<String> names = new ArrayList<>();
        for (Channel c : ChannelPlayerFragment.channels) names.add(c.id + " " + c.name);
        return String.join(", ", names);
    }

    /**
     * Fails on a null intent if nothing was started; getNextStartedActivity removes the intent it
     * returns, so each launch is checked once.
     */
    private void assertPlayerStarted() {
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(fast).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playsATypedUrlAfterItsChecks() throws Exception {
        start();
        // Blank input, a non-http scheme and a URL with spaces each fail a separate check, and
        // none of them launches the player.
        assertEquals(fast.getString(R.string.url_is_required), typeUrl("  "));
        assertEquals(fast.getString(R.string.http_or_https_required), typeUrl("ftp://127.0.0.1/a.mp4"));
        assertEquals(fast.getString(R.string.wrong_url_bad_format), typeUrl("http://no host/a b"));
        assertNull(shadowOf(fast).getNextStartedActivity());
        String url = Jobs.server().url() + "/media/clip.wav";
        // The trailing space is trimmed: the stored channel URL equals the URL without it.
        typeUrl(url + " ");
        assertPlayerStarted();
        assertEquals(1, ChannelPlayerFragment.channels.size());
        assertEquals(url, ChannelPlayerFragment.channels.get(0).url);
        // An rtmp address is played although ftp was refused above, so the scheme check lets this
        // stream scheme through.
        typeUrl("rtmp://127.0.0.1/live/a");
        assertPlayerStarted();
    }

    @Test
    public void playsOneLocalFileFromThePicker() {
        start();
        // The picker intent returned here is the one whose result is fed back below.
        Intent picker = Jobs.pick(fast, R.id.localMediaFile, 44);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // A .txt document is refused with the not-supported message.
        shadowOf(fast).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri("t8.docs", "/sdcard/Movies/notes.txt")));
        assertEquals(fast.getString(R.string.not_supported_file), Jobs.message());
        picker = Jobs.pick(fast, R.id.localMediaFile, 44);
        // An upper-case extension is still accepted, so the extension check ignores case.
        Uri clip = DocumentsContract.buildDocumentUri("t8.docs", "/sdcard/Movies/CLIP.MP4");
        shadowOf(fast).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(clip));
        assertPlayerStarted();
        // The channel is named by the document's last path segment and numbered from 1, while its
        // URL stays the content URI.
        assertEquals("1 CLIP.MP4", names());
        assertEquals(clip.toString(), ChannelPlayerFragment.channels.get(0).url);
    }

    @Test
    public void playsAPickedFolderAsASortedPlaylist() throws Exception {
        start();
        File folder = new File(fast.getFilesDir(), "media");
        folder.mkdirs();
        Intent picker = Jobs.pick(fast, R.id.localMediaFolder, 88);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(fast).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        assertEquals(fast.getString(R.string.no_files_in_folder), Jobs.message());
        // Created out of order and in mixed case; notes.txt is not media.
        for (String name : new String[] {"b.MP3", "notes.txt", "C.mkv", "a.mp4"}) new File(folder, name).createNewFile();
        picker = Jobs.pick(fast, R.id.localMediaFolder, 88);
        shadowOf(fast).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        assertPlayerStarted();
        // Sorting ignores case, as C.mkv follows b.MP3, and the non-media file is dropped.
        assertEquals("1 a.mp4, 2 b.MP3, 3 C.mkv", names());
        // For a plain file URI the channel URL is the file path, not the URI.
        assertEquals(new File(folder, "a.mp4").getPath(), ChannelPlayerFragment.channels.get(0).url);
        // The same folder picked as a document tree, as the system picker answers
        Robolectric.setupContentProvider(Folders.class, "t8.docs");
        // The tree's document id is the folder path, which Folders turns back into a File.
        Uri tree = DocumentsContract.buildTreeDocumentUri("t8.docs", folder.getPath());
        shadowOf(fast).receiveResult(Jobs.pick(fast, R.id.localMediaFolder, 88), Activity.RESULT_OK, new Intent().setData(tree));
        assertPlayerStarted();
        assertEquals("1 a.mp4, 2 b.MP3, 3 C.mkv", names());
        // Channel URLs here are child document URIs built from the tree, one per media file in the
        // same sorted order.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, folder.getPath() + "/a.mp4").toString(), ChannelPlayerFragment.channels.get(0).url);
        // An empty folder picked after that plays nothing of the earlier list
        File empty = new File(fast.getFilesDir(), "empty");
        empty.mkdirs();
        shadowOf(fast).receiveResult(Jobs.pick(fast, R.id.localMediaFolder, 88), Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri("t8.docs", empty.getPath())));
        assertEquals(fast.getString(R.string.no_files_in_folder), Jobs.message());
        // No launch after the message means the previous three-item playlist is not replayed.
        assertNull(shadowOf(fast).getNextStartedActivity());
    }

    /** The system's documents provider over plain folders (document id = path), as DocumentFile queries it. */
    public static class Folders extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Document ids are absolute paths, so the id maps straight back to a File.
            File file = new File(DocumentsContract.getDocumentId(uri));
            // A URI ending in /children asks for the folder's listing; any other URI describes the
            // document itself as a single row.
            File[] files = uri.getPath().endsWith("/children") ? file.listFiles() : new File[] {file};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(Document.COLUMN_DOCUMENT_ID, f.getPath()).add(Document.COLUMN_DISPLAY_NAME, f.getName());
                // Folders report the directory MIME type so they read as directories; every file
                // gets the same generic type, so only the name can tell media files apart.
                row.add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
