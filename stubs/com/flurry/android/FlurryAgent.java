// Stand-in for Flurry analytics: nothing is sent; events are kept in a list and written to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public final class FlurryAgent {
    private static final String TAG = "Flurry";

    public static final ArrayList<String> events = new ArrayList<>();
    public static String versionName;

    public static void logEvent(FlurryEvent event, FlurryEvent.Params params) {
        String entry = event + " " + params.values;
        events.add(entry);
        Log.i(TAG, entry);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.e(TAG, errorId + ": " + message + "\n" + errorClass);
    }

    public static void setVersionName(String versionName) {
        FlurryAgent.versionName = versionName;
    }

    // The session settings have no effect, since no session is ever sent.
    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return this;
        }

        public Builder withPerformanceMetrics(int metrics) {
            return this;
        }

        /**
         * The API key is ignored here, whereas Flurry's build starts the agent with it.
         */
        public void build(Context context, String apiKey) {
            Log.i(TAG, "session started");
        }
    }
}
