/*
 * Runs the app under Robolectric as a screenshot tool, not as a check. It starts an activity and
 * follows every activity started without user action. It then performs the configured clicks and
 * saves each resulting screen, plus any newly shown dialog, as a PNG while printing its visible
 * texts. The screen is read from the system properties "activity" and "clicks", which main can
 * also set from its arguments before running this class through JUnitCore. The Config qualifiers
 * fix a phone-sized display, and native graphics mode makes drawing produce real pixels.
 */
package com.jalvodor.playmyiptv.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Starts the app" under Robolectric and saves a PNG of each screen to target/screens (not run by a plain
 * mvn test: its name matches no surefire default include).
 *
 * <pre>
 * mvn -q test -Dtest=Launch                                   # first screen of the launcher activity
 * mvn -q test -Dtest=Launch -Dclicks=navigation_bar_settings_button,btnImportProfilesUrl -Dactivity=com.jalvodor.playmyiptv.view.MainActivity
 * </pre>
 * Each click is a view id name; a click that starts an activity moves on to it; a shown dialog is saved too.
 * Also a plain main program on the test class path (it runs itself through JUnitCore), e.g.
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.jalvodor.playmyiptv.view.Launch \
 *     -Drobolectric.usePreinstrumentedJars=false -Dexec.args="com.jalvodor.playmyiptv.view.MainActivity navigation_bar_info_button"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Launch {

    /** Plain main: [activity class] [comma-separated clicks]; same as the system properties. */
    public static void main(String[] args) {
        // The properties are set before JUnit starts because run reads them inside the test.
        if (args.length > 0) System.setProperty("activity", args[0]);
        if (args.length > 1) System.setProperty("clicks", args[1]);
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        // The process exits with 0 on success and 1 on any failure, so a script can check the
        // result.
        System.exit(junit.run(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Frames come only as the clock moves, as on a device. Unpaused, the choreographer delivers the next frame at
        // once: the splash's keep-on-screen condition (true while MainActivity finishes) cancels each frame and asks
        // for another, so setup() never returned.
        ShadowChoreographer.setPaused(true);
        // Defaults to MainActivity when no activity property is given.
        Activity a = start(Class.forName(System.getProperty("activity", "com.jalvodor.playmyiptv.view.MainActivity")), null);
        int step = 0;
        // A growing step number prefixes each file name, so the PNGs sort in the order the screens
        // appeared.
        show(a, step++ + "-" + a.getClass().getSimpleName(), null);
        // Follows activities that start one another by themselves. An intent without a component,
        // such as an implicit view intent, ends the chain because there is no class to build.
        for (Intent next = shadowOf(a).getNextStartedActivity(); next != null && next.getComponent() != null; next = shadowOf(a).getNextStartedActivity()) {
            // The dialog shown before this start is remembered, so show only saves a dialog that
            // appeared since.
            Dialog before = ShadowDialog.getLatestDialog();
            a = start(Class.forName(next.getComponent().getClassName()), next);
            show(a, step++ + "-" + a.getClass().getSimpleName(), before);
        }
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isBlank()) continue;
            // Turns the id name into a resource id of the app's package. An unknown name gives 0,
            // findViewById returns null and the next line reports it.
            View v = a.findViewById(a.getResources().getIdentifier(id.trim(), "id", a.getPackageName()));
            if (v == null) throw new IllegalArgumentException("no view with id " + id + " on " + a);
            Dialog before = ShadowDialog.getLatestDialog();
            v.performClick();
            // Lets background requests finish before looking for a started activity.
            settle();
            Intent next = shadowOf(a).getNextStartedActivity();
            // A click follows at most one started activity, and the file is named after the click
            // id.
            if (next != null && next.getComponent() != null) a = start(Class.forName(next.getComponent().getClassName()), next);
            show(a, step++ + "-" + id, before);
        }
    }

    private static Activity start(Class<?> cls, Intent intent) {
        // setup takes the activity through create, start and resume; asSubclass throws if the
        // named class is not an Activity.
        return Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
    }

    /** Saves and reports the activity's screen, then a dialog it has shown since {@code before}. */
    private static void show(Activity a, String name, Dialog before) throws Exception {
        report(a.getWindow().getDecorView(), save(a.getWindow().getDecorView(), name));
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog is saved only when it is new, still showing and on the activity's window token,
        // so a dialog of an earlier screen is not saved again.
        if (d != null && d != before && d.isShowing() && d.getWindow().getAttributes().token == a.getWindow().getAttributes().token) report(d.getWindow().getDecorView(), save(d.getWindow().getDecorView(), name + "-dialog"));
    }

    /** Runs frames (16 ms of clock each): at least 30, and on until half a second of real time has passed with no app request (a RequestTask thread) at work, at most 30 s. */
    private static void settle() throws InterruptedException {
        // lastBusy starts at start, so even with no requests at all the loop keeps running for at
        // least 500 ms of real time.
        long start = System.currentTimeMillis(), lastBusy = start;
        // With no request at work, each pass takes at least 10 ms. Thirty frames need at least 300
        // ms, but the 500 ms quiet rule keeps the loop going to about 50 passes. The 30 s bound
        // stops it if a request never ends.
        for (int frame = 0; (frame < 30 || System.currentTimeMillis() - lastBusy < 500) && System.currentTimeMillis() - start < 30000; frame++) {
            // Any thread with a util.RequestTask frame on its stack counts as busy and restarts
            // the quiet period.
            if (Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith("util.RequestTask")))) lastBusy = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The real sleep gives background threads time to work, since they run on real time,
            // not on the looper clock.
            Thread.sleep(10);
        }
    }

    /** Draws a view tree (an activity's or a dialog's decor view) into target/screens/NAME.png. */
    private static File save(View root, String name) throws Exception {
        settle();
        // Width and height are raised to at least 1 because a bitmap cannot be created with a zero
        // size, which a view without layout reports.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static void report(View root, File png) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[screen] " + png + "\n  texts:" + texts);
    }

    private static void collect(View v, StringBuilder out) {
        // Hidden subtrees are skipped, so only text a user could see is reported.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out of the report.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
