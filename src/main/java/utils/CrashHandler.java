/*
 * On any uncaught exception, captures the full stack trace as text, asks for MainActivity to be
 * started with it, and kills the current process. The handler only takes effect once it is
 * installed as an uncaught exception handler.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.jalvodor.playmyiptv.view.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Restarts the app on an uncaught exception: MainActivity gets the stack trace as extra
 * "errorReport" and offers the restart, then this process ends.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("errorReport", trace.toString());
        // NEW_TASK with CLEAR_TASK removes the existing task's activities, so MainActivity starts
        // alone in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The process ends right after the start request, so no state from the failing process
        // carries into MainActivity.
        Process.killProcess(Process.myPid());
    }
}
