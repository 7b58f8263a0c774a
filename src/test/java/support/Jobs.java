/*
 * Helpers that let Robolectric tests drive the app from outside, all built on waitFor. waitFor
 * repeatedly idles the paused main looper while background threads work. send and settle rely on
 * it, because RequestTask answers reach the test only when the looper is idled. server() lazily
 * starts one StandInServer per JVM and points the JVM's HTTP proxy at it. pick clicks through the
 * storage permission prompt, when one comes up, to reach the document picker's intent.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.server.StandInServer;
import util.RequestTask;

/** Test support: sends requests as the screens do, waits on the main looper, starts the stand-in server. */
public final class Jobs {
    /**
     * Shared by every test in the JVM. It is created on the first server() call and is never
     * closed in this class.
     */
    private static StandInServer server;

    private Jobs() {
    }

    /** The stand-in server of stubs/ (one per test JVM); the JVM's HTTP proxy points at it, loopback stays direct. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            // Built only once, under the synchronized check. The proxy port is then read back from
            // port() rather than chosen here.
            server = new StandInServer("stubs/standin/data/iptv.json", 0);
            // Only the http.* proxy properties are set, so plain HTTP goes through the server and
            // HTTPS connections do not.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Sends a request through RequestTask/TaskHandler as the screens do and returns the answer delivered on the main thread. */
    public static Object send(Context context, Object request) {
        // These are one-element arrays because the callback lambda may only capture effectively
        // final variables. done is kept apart from result because the answer itself may be null.
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        RequestTask task = new RequestTask();
        task.callback = r -> {
            result[0] = r;
            done[0] = true;
        };
        task.execute(context, request);
        // If nothing arrives within waitFor's 20 s, the test fails with the request's class name.
        if (!waitFor(() -> done[0])) throw new AssertionError("no answer to " + request.getClass().getName());
        return result[0];
    }

    /** Runs the main looper until no app request (a RequestTask thread) is at work, so every answer has arrived. */
    public static void settle() {
        // A request counts as running while any thread's stack holds a frame whose class starts
        // with util.RequestTask, which also matches its inner classes. The waitFor result is
        // ignored, so a timeout falls through. The final idle delivers callbacks posted just
        // before those threads ended.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith("util.RequestTask"))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets background requests finish) until the condition holds or 20 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Each pass idles the looper first, so callbacks posted by background threads are
        // delivered before the condition is tested. The 10 ms sleep gives those threads time to
        // run.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and false is returned, so the caller sees the
                // condition as unmet.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The message of the dialog on top (DialogHelper's dialogs), null when it has none. */
    public static String message() {
        CharSequence m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        // An empty message is treated like a missing one, so callers only need to test for null.
        return m == null || m.length() == 0 ? null : m.toString();
    }

    /**
     * Clicks a button that opens the document picker and returns the picker's intent; when the screen asks for
     * the storage permission first (with requestCode) the user grants it.
     */
    public static Intent pick(Activity activity, int button, int requestCode) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The first intent started for a result is either the permission request or the picker
        // itself.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            assertEquals(requestCode, asked.requestCode);
            // The permission is granted in the shadow application, so the screen's later
            // permission checks pass. The result is then handed to the activity, which goes on to
            // start the picker as the next intent for a result.
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
            started = shadow.getNextStartedActivityForResult();
        }
        // Drains the activity's list of plain started intents, so later lookups do not find these
        // starts.
        while (shadow.getNextStartedActivity() != null) {
            // the permission request and the picker were started for a result; only later starts stay listed
        }
        return started.intent;
    }
}
