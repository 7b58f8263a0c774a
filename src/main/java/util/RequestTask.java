/*
 * Starts a new thread for each execute call. Processing happens on that thread and the result is
 * posted back through a main-looper Handler.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.handler.TaskHandler;

import responses.ResponseListener;

/**
 * Runs one request through TaskHandler on a background thread and hands the result (null when no
 * branch matched) to callback on the UI thread.
 */
public class RequestTask {
    public ResponseListener callback;

    public final void execute(final Context context, final Object request) {
        // The Handler is bound to the main looper, so the posted onResponse runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Object result = new TaskHandler(context).process(request);
            // callback is read only after processing ends. A listener set or cleared in the
            // meantime is honoured, and a null one drops the result.
            final ResponseListener listener = callback;
            if (listener != null) {
                handler.post(() -> listener.onResponse(result));
            }
        }).start();
    }
}
