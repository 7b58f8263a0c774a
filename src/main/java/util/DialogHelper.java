/*
 * Static helpers shared by the screens. Message, text-input and yes/no dialogs report through
 * listener callbacks tagged with the caller's ActionType. File pickers run through a launcher from
 * registerLauncher; the picker's result, or the lack of any picker, ends in onUriResult or
 * onActionFinished. One static field holds the only loading overlay: showLoading replaces it and
 * hideLoading clears it. The remaining helpers set full-screen mode, check and request storage
 * permissions, check URLs, convert dp, resolve profile colours from the theme and download images.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.red.reddomiptv.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.stream.Stream;

import callbacks.ActionListener;
import callbacks.ClickListener;
import callbacks.ItemActionListener;
import types.ActionType;

/**
 * Dialogs, document pickers and per-screen set-up. The loading overlay is kept apart from the
 * message dialogs, so hiding it never closes a message shown just before.
 */
public final class DialogHelper {
    // Number of profiles, set by ProfileActivity
    public static long profileCount;

    // MIME types of the Fast play file picker
    public static String[] mediaMimeTypes = {"video/*", "audio/*", "image/*"};
    // MIME types of an M3U playlist
    public static String[] m3uMimeTypes = {"audio/x-mpegurl", "audio/mpegurl", "application/x-mpegurl", "application/octet-stream", "text/plain"};
    // MIME types of the profiles export file (the first one is used when saving)
    public static String[] profileFileMimeTypes = {"application/json", "application/octet-stream", "text/plain"};

    /**
     * Extensions are bare and lowercase, with no dot. supportedExtensions below joins the three
     * lists in image, video, audio order.
     */
    public static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    public static final String[] VIDEO_EXTENSIONS = {"mp4", "mkv", "avi", "mov", "ts", "m4v", "webm"};
    public static final String[] AUDIO_EXTENSIONS = {"mp3", "aac", "m4a", "ogg", "flac", "wav"};
    // Every extension Fast play accepts
    public static String[] supportedExtensions = Stream.of(IMAGE_EXTENSIONS, VIDEO_EXTENSIONS, AUDIO_EXTENSIONS)
            .flatMap(Arrays::stream).toArray(String[]::new);

    /**
     * Position i holds the theme attribute of profile colour i + 1, which is why getProfileColor
     * subtracts one from the colour index.
     */
    private static final int[] PROFILE_COLORS = {R.attr.color1, R.attr.color2, R.attr.color3, R.attr.color4,
            R.attr.color5, R.attr.color6, R.attr.color7, R.attr.color8, R.attr.color9, R.attr.color10,
            R.attr.color11, R.attr.color12, R.attr.color13, R.attr.color14, R.attr.color15, R.attr.color16,
            R.attr.color17, R.attr.color18, R.attr.color19, R.attr.color20};

    /**
     * At most one overlay exists at a time. The field is null when none is shown and after
     * hideLoading.
     */
    private static AlertDialog loadingDialog;

    public static void showLoading(Context ctx, String title, String message) {
        // Any earlier overlay is closed first, so two showLoading calls in a row never leave an
        // overlay that nothing holds a reference to close.
        hideLoading();
        int padding = dpToPx(ctx, 16);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(ctx));
        TextView text = new TextView(ctx);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        // Not cancelable, so back and outside taps cannot close it. Only hideLoading, or a later
        // showLoading, does.
        loadingDialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(layout)
                .setCancelable(false)
                .create();
        loadingDialog.show();
    }

    public static void hideLoading() {
        // The isShowing check skips a dialog that is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The screen that showed it is destroyed, and its window already removed.
            }
        }
        // The field is cleared even when dismiss threw, so a later call never tries the same
        // dialog again.
        loadingDialog = null;
    }

    public static void showMessage(Context ctx, String title, String message, String detail) {
        // A null or empty detail leaves the message as it is. Otherwise the detail follows a blank
        // line, e.g. "Failed" and "timeout" become "Failed\n\ntimeout".
        if (detail != null && !detail.isEmpty()) {
            message = message + "\n\n" + detail;
        }
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    // Text input dialog, masked when password; OK gives the text, cancel or back only the action.
    public static void showPasswordDialog(Context ctx, String title, String hint, boolean password,
                                          ItemActionListener listener, String initialText, ActionType action, int maxLength) {
        EditText input = new EditText(ctx);
        input.setHint(hint);
        input.setSingleLine(true);
        // The filter caps typed and pasted text at maxLength characters. initialText is set after
        // the filter, so the filter also shortens an initial text that is too long.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The password variation masks characters only when combined with TYPE_CLASS_TEXT.
        input.setInputType(password ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
        input.setText(initialText);
        // The negative button dismisses the dialog rather than cancelling it, so each showing
        // produces exactly one callback: OK sends the current text with the action, and cancel or
        // back reports onActionIgnored once.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> listener.onPasswordChecked(input.getText().toString(), action))
                .setNegativeButton(R.string.cancel, (dialog, which) -> listener.onActionIgnored(action))
                .setOnCancelListener(dialog -> listener.onActionIgnored(action))
                .show();
        // The field stands in from the dialog's sides, in line with the title.
        int side = dpToPx(ctx, 20);
        ((View) input.getParent()).setPadding(side, 0, side, 0);
        // This runs after show(), once the field has been placed in the dialog's layout and its
        // parent can be padded.
        input.requestFocus();
    }

    // Yes/no dialog; no and back both call onExitRequested.
    public static void showConfirmDialog(Context ctx, String title, String message, ActionListener listener, ActionType action) {
        // The no button dismisses without cancelling, so onExitRequested fires once whether the
        // user taps no or presses back.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (dialog, which) -> listener.onActionSelected(action))
                .setNegativeButton(R.string.no, (dialog, which) -> listener.onExitRequested())
                .setOnCancelListener(dialog -> listener.onExitRequested())
                .show();
    }

    /**
     * Opens the system document picker on launcher: a save dialog for fileName, a folder picker,
     * or an open dialog for mimeTypes (null = any type). Without a picker on the device the
     * listener hears that the action finished.
     */
    public static void showFileChooser(Activity activity, boolean save, boolean folder, String[] mimeTypes, String fileName,
                                       ActivityResultLauncher<Intent> launcher, ActionType action, ClickListener listener) {
        // save takes precedence when both save and folder are true. The folder picker ignores
        // mimeTypes and fileName.
        Intent intent;
        if (save) {
            intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only the first MIME type is used when saving, e.g. profileFileMimeTypes gives
            // application/json. fileName is only the suggested title.
            intent.setType(mimeTypes != null ? mimeTypes[0] : "*/*");
            intent.putExtra(Intent.EXTRA_TITLE, fileName);
        } else if (folder) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            if (mimeTypes != null) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            // No installed activity handles the intent, so the caller's action is ended here
            // instead of through the launcher callback.
            listener.onActionFinished(action);
        }
    }

    // Registers a picker launcher; a result with data gives its uri, anything else ends the action.
    public static ActivityResultLauncher<Intent> registerLauncher(ComponentActivity caller, ActionType action, ClickListener listener) {
        // AndroidX requires this registration before the activity reaches STARTED, so it must be
        // called during construction or onCreate.
        return caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled picker gives RESULT_CANCELED, usually with null data, and takes the else
            // branch. An OK result without data ends the action the same way.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                listener.onUriResult(action, result.getData().getData());
            } else {
                listener.onActionFinished(action);
            }
        });
    }

    // Full-screen immersive mode and screen kept on
    public static void initActivity(Activity activity) {
        // The system clears these hiding flags once the user brings the bars back. The posted
        // setup tasks call this method again after focus returns.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Storage read permission: READ_MEDIA_VIDEO from API 33, READ_EXTERNAL_STORAGE before
    public static boolean hasPermission(Activity activity) {
        // From API 33 only READ_MEDIA_VIDEO is checked, although requestPermission asks for
        // READ_MEDIA_AUDIO as well.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Request codes: 22 export, 44 file, 88 folder
    public static void requestPermission(Activity activity, int requestCode) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // Patterns.WEB_URL knows no rtmp scheme, so an rtmp address is checked in its rtsp form.
    public static boolean isWebUrl(String url) {
        return Patterns.WEB_URL.matcher(url.replaceFirst("^rtmp://", "rtsp://")).matches();
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by the display density and rounds, e.g. 16 dp at density 2.0 gives 32 px, and 1.5
        // dp at density 1.0 rounds to 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    // ARGB of profile colour 1..20 (theme attrs color1..color20); any other index gives colour 1.
    public static int getProfileColor(Context context, int colorIndex) {
        // E.g. index 5 reads PROFILE_COLORS[4], which is color5. Indexes 0, negative values and 21
        // all fall back to PROFILE_COLORS[0].
        int attr = colorIndex >= 1 && colorIndex <= PROFILE_COLORS.length ? PROFILE_COLORS[colorIndex - 1] : PROFILE_COLORS[0];
        TypedValue value = new TypedValue();
        // Passing true follows references to the final value, so data holds the colour itself when
        // the attribute resolves to a colour.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    // Downloads and decodes an image off the UI thread; null on any failure.
    public static BitmapDrawable loadImage(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait up to 10 seconds before throwing, and the catch turns
            // that into null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for data it cannot decode as an image, so the method
                // returns null instead of an empty drawable.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            // Every exception lands here: a malformed URL, an HTTP error status thrown by
            // getInputStream, or a network call made on the UI thread.
            return null;
        } finally {
            // Runs after try-with-resources has closed the stream, on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
