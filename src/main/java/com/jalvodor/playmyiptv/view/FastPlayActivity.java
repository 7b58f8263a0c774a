/*
 * Lets the user start playback quickly from one picked media file, from every matching file of a
 * picked folder, or from a typed stream URL. Each path replaces the static
 * ChannelPlayerFragment.channels list with new Channel entries and then opens VideoPlayerActivity.
 * Results arrive through the listener callbacks onUriResult and onPasswordChecked. The file and
 * folder choosers are opened from onRequestPermissionsResult through DialogHelper launchers, and
 * onActionFinished hides the loading dialog once either chooser action ends. onResume resets
 * shared AppState and wires the three buttons, while Back, from the key or the navigation bar,
 * returns to ProfileActivity.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import listeners.NavigationActionListener;
import callbacks.ClickListener;
import callbacks.ItemActionListener;

import utils.FileNameComparator;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.red.reddomiptv.R;

import ui.player.ClickActionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.ActionClickListener;

import app.models.Channel;

import app.profile.NavigationBarFragment;

import app.player.ChannelPlayerFragment;

import state.AppState;

import types.ActionType;
import types.NavigationButton;

import utils.CrashHandler;
import util.DialogHelper;

public class FastPlayActivity extends AppCompatActivity implements NavigationActionListener, ItemActionListener, ClickListener {
    /**
     * Used as the lower bound in size checks: a list counts as non-empty when its size is greater
     * than this 0.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Registered as field initializers so they exist during construction, before the activity
     * starts, as the Activity Result API requires; onRequestPermissionsResult hands them to
     * DialogHelper.showFileChooser.
     */
    public final ActivityResultLauncher<Intent> fileSelectLauncher = DialogHelper.registerLauncher(this, ActionType.FileSelect, this);
    public final ActivityResultLauncher<Intent> folderSelectLauncher = DialogHelper.registerLauncher(this, ActionType.FolderSelect, this);

    @Override
    public final void onUriResult(ActionType actionType, Uri uri) {
        switch (actionType) {
            case FileSelect:
            if (uri != null) {
                // The list is replaced, not cleared, so any earlier playlist is dropped even when
                // the picked file turns out unsupported.
                ChannelPlayerFragment.channels = new ArrayList<>();

                // The lowercased path must end with a dot plus one of the supported extensions,
                // and break stops at the first match, so at most one channel is added; for example
                // /media/Clip.MP4 lowercases to /media/clip.mp4 and matches if the list holds mp4.
                for (int index=0; index < DialogHelper.supportedExtensions.length; index++) {
                    String extension = DialogHelper.supportedExtensions[index];
                    if (uri.getPath().toLowerCase().endsWith("." + extension)) {
                        Channel channel = new Channel();
                        channel.id = 1L;
                        // The name is the last path segment: /media/Clip.MP4 splits on / into an
                        // empty string, media and Clip.MP4, giving Clip.MP4.
                        channel.name = uri.getPath().split("/")[uri.getPath().split("/").length-1];
                        channel.url = uri.toString();
                        channel.available = true;
                        ChannelPlayerFragment.channels.add(channel);
                        break;
                    }
                }

                // An empty list here means no extension matched, so the unsupported-file warning
                // is shown instead of opening the player.
                if (ChannelPlayerFragment.channels != null && ChannelPlayerFragment.channels.size() > DEFAULT_INDEX) {
                    DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                    startActivity(new Intent(this, VideoPlayerActivity.class));
                } else {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.not_supported_file), null);
                }
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), null);
            }

            break;
            case FolderSelect:
            if (uri != null) {
                try {
                    // A null result, a non-directory or an empty listing all fall to the else
                    // branch, which leaves an empty list.
                    DocumentFile folder = DocumentFile.fromTreeUri(this, uri);
                    if (folder != null && folder.isDirectory() && folder.listFiles().length > DEFAULT_INDEX) {
                        DocumentFile[] fileList = folder.listFiles();
                        ChannelPlayerFragment.channels = new ArrayList<>();
                        // Sorted before ids are handed out, so ids follow the comparator's order.
                        Arrays.sort(fileList, new utils.DocumentFileNameComparator(9));
                        // nextId only grows when a file matches, so ids run consecutively from 1
                        // over playable files: a.mp4, notes.txt, b.mkv gives ids 1 and 2 if mp4
                        // and mkv are supported and txt is not.
                        int nextId = 1;
                        for (DocumentFile file : fileList) {

                            for (int extensionIndex=0; extensionIndex < DialogHelper.supportedExtensions.length; extensionIndex++) {
                                String extension = DialogHelper.supportedExtensions[extensionIndex];
                                // Matching uses the URI path, while the channel name comes from
                                // the document's display name.
                                if (file.getUri().getPath().toLowerCase().endsWith("." + extension)) {
                                    Channel channel = new Channel();
                                    channel.id = nextId;
                                    channel.name = file.getName();
                                    channel.url = file.getUri().toString();
                                    channel.available = true;
                                    ChannelPlayerFragment.channels.add(channel);
                                    nextId++;
                                    break;
                                }
                            }
                        }
                    } else {
                        // The empty list lets the shared check below report an empty folder.
                        ChannelPlayerFragment.channels = new ArrayList<>();
                    }
                } catch (Exception e) {
                    // Secondary directory access method: read the path as a plain file system folder
                    File folder = new File(uri.getPath());
                    // listFiles returns null when the path is not a readable directory; the list
                    // is reset to empty anyway, so the later check still reports no files.
                    File[] fileList = folder.listFiles();
                    ChannelPlayerFragment.channels = new ArrayList<>();
                    if (fileList != null) {
                        Arrays.sort(fileList, new FileNameComparator(3));
                        int nextId = 1;
                        for (File file : fileList) {
                            for (int extensionIndex=0; extensionIndex < DialogHelper.supportedExtensions.length; extensionIndex++) {
                                String extension = DialogHelper.supportedExtensions[extensionIndex];
                                if (file.getPath().toLowerCase().endsWith("." + extension)) {
                                    Channel channel = new Channel();
                                    channel.id = nextId;
                                    channel.name = file.getName();
                                    // Unlike the tree branch, the url here is a plain file path,
                                    // not a URI string.
                                    channel.url = file.getPath();
                                    channel.available = true;
                                    ChannelPlayerFragment.channels.add(channel);
                                    nextId++;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Same check as for a single file, but an empty result reports an empty folder.
                if (ChannelPlayerFragment.channels != null && ChannelPlayerFragment.channels.size() > DEFAULT_INDEX) {
                    DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                    startActivity(new Intent(this, VideoPlayerActivity.class));
                } else {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.no_files_in_folder), null);
                }
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), null);
            }

            break;
        }
    }

    @Override
    public final void onAction(ActionType actionType) {
        // Other action types are ignored here; finish removes this screen so it is not left under
        // ProfileActivity.
        if (actionType == ActionType.Back) {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
            startActivity(new Intent(this, ProfileActivity.class));
            finish();
        }
    }

    @Override
    public final void onPasswordChecked(String url, ActionType actionType) {
        // Only OnlineVideoUrl results are handled; the url passes three checks in turn, and each
        // one has its own warning.
        if (actionType == ActionType.OnlineVideoUrl) {
            if (url != null && !url.trim().equals("")) {
                if (url.startsWith("http") || url.startsWith("rtmp") || url.startsWith("rtsp")) {
                    if (DialogHelper.isWebUrl(url.trim())) {
                        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                        // Loading is shown before building the one-entry list and opening the
                        // player.
                        ChannelPlayerFragment.channels = new ArrayList<>();
                        Channel channel = new Channel();
                        channel.id = 1L;
                        channel.name = getString(R.string.video_or_audio_url);
                        channel.url = url.trim();
                        ChannelPlayerFragment.channels.add(channel);
                        startActivity(new Intent(this, VideoPlayerActivity.class));
                    } else {
                        DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.wrong_url_bad_format), null);
                    }
                } else {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.http_or_https_required), null);
                }
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.url_is_required), null);
            }
        }
    }

    @Override
    public final void onActionFinished(ActionType actionType) {
        // Both chooser actions share one case, so the loading dialog is hidden whatever the
        // chooser's outcome was.
        switch (actionType) {
            case FolderSelect:
            case FileSelect:
            DialogHelper.hideLoading();
            break;
        }
    }

    @Override
    public final void onActionIgnored(ActionType actionType) {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_play);
        // Installs CrashHandler as the process-wide default for uncaught exceptions on every
        // thread, from this screen's creation onward.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // Logs a content-viewed analytics event that names this screen.
        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED, new FlurryEvent.Params().putString(FlurryEvent.Param.CONTENT_NAME, "FastPlayActivity"));
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        DialogHelper.initActivity(this);

        // The navigation bar gets Back and Exit, and this activity is passed as its listener, so
        // Back reaches onAction.
        ArrayList<NavigationButton> actions = new ArrayList<>();
        actions.add(NavigationButton.Back);
        actions.add(NavigationButton.Exit);

        NavigationBarFragment navigationBarFragment = NavigationBarFragment.newInstance(
                R.drawable.ic_fast_play_black,
                R.string.fast_play,
                actions,
                this
        );

        // A new fragment is added to the container each time onCreate runs.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.navigationBarFragmentContainerView, navigationBarFragment)
                .commit();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
            startActivity(new Intent(this, ProfileActivity.class));
            finish();
            // Back opens ProfileActivity and finishes this screen instead of the default back
            // handling; onAction does the same for the navigation bar.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, and on denial nothing opens; code 44 opens the
        // file chooser limited to media MIME types, code 88 the folder chooser.
        switch (requestCode) {
            case 44:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.showFileChooser(this, false, false, DialogHelper.mediaMimeTypes, null, fileSelectLauncher, ActionType.FileSelect, this);
                }
            break;
            case 88:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.showFileChooser(this, false, true, null, null, folderSelectLauncher, ActionType.FolderSelect, FastPlayActivity.this);
                }
            break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        // Each return to this screen clears the shared AppState selection and turns resume on, so
        // state left by other screens does not carry over.
        AppState.profile = null;
        AppState.contentType = 0;
        AppState.categoryId = null;
        AppState.mediaSubtitle = null;
        AppState.mediaList = null;
        AppState.resumeEnabled = true;

        // Focus goes to the online URL button so key navigation starts there.
        findViewById(R.id.onlineMediaFile).requestFocus();

        // Listeners are reattached on every resume, and each new one replaces the previous
        // listener on that view.
        findViewById(R.id.onlineMediaFile).setOnClickListener(new ui.ScreenButtonClickListener(this, 4));

        findViewById(R.id.localMediaFile).setOnClickListener(new ClickActionHandler(this, 1));

        findViewById(R.id.localMediaFolder).setOnClickListener(new ActionClickListener(this, 0));

        // Hides the loading dialog shown above, along with the one left from onCreate.
        DialogHelper.hideLoading();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each time the window gains focus, the setup task is posted to run 500 ms later on the
        // thread that created the Handler, which is the main thread here.
        if (hasFocus) {
            new Handler().postDelayed(
                    new util.FastPlayInfoSetupTask(this, 7),
                    500L
            );
        }
    }
}
