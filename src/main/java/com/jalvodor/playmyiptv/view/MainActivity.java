/*
 * Startup screen. onCreate reads the stored settings before the superclass runs so the night mode
 * is chosen first, then sets up the AppLovin ads and Flurry analytics. onResume uses the stored
 * startupState: it creates default settings when reading failed, or loads the last played item
 * when resuming is on. With an errorReport extra, onResume hashes the device id into a trace code,
 * sends the trace and waits in a dialog whose confirmation calls onActionSelected. Otherwise it
 * goes straight to ProfileActivity. Both paths change the splash keep condition and finish this
 * screen.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import ui.KeepSplashCondition;
import androidx.core.splashscreen.SplashScreen;

import app.database.AppDatabaseHelper;

import app.profiles.StartupManager;

import app.helpers.AdManager;
import util.DialogHelper;
import util.RequestTask;

import state.AppState;

import app.player.SdkInitAndVlcEventListener;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.flurry.android.FlurryPerformance;
import com.jalvodor.playmyiptv.business.models.requests.CreateTraceRequest;
import com.red.reddomiptv.R;
import com.reddom.toast.mToast;

import app.tasks.SettingsRequest;

import java.security.MessageDigest;

import callbacks.ActionListener;

import app.models.SettingsData;
import app.models.PlaybackInfo;

import types.ActionType;

import requests.AppConfigRequest;

import app.responses.InitResponse;
import response.HttpResponse;
import responses.SettingsResult;

public class MainActivity extends AppCompatActivity implements ActionListener {

    static public final int INITIAL_MODE = 0;

    /**
     * Its context opens the database when default settings are inserted in onResume.
     */
    public StartupManager startupManager;
    /**
     * Filled in onCreate and read in onResume. Status 1 means the settings were read; any other
     * value, including 2 from an exception, makes onResume write default settings.
     */
    public SettingsResult startupState;
    public SplashScreen splashScreen;

    @Override
    public final void onActionSelected(ActionType actionType) {
        // The splash keep condition is replaced before ProfileActivity opens, the same step the
        // normal path in onResume takes.
        splashScreen.setKeepOnScreenCondition(new KeepSplashCondition(16));

        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        Intent intent = new Intent(this, ProfileActivity.class);
        this.startActivity(intent);

        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // splash screen before super.onCreate()
        splashScreen = SplashScreen.installSplashScreen(this);
        // Built before anything else, since onResume uses its context.
        startupManager = new StartupManager(this);

        // check app config
        AppConfigRequest request = new AppConfigRequest();
        // Used as is when reading throws; the catch then sets status 2 and the exception text.
        SettingsResult data = new SettingsResult();
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(this, 1);
            data = db.getSettings();
            db.closeDatabase();
        } catch (Exception e) {
            data.status = 2;
            data.message = e.toString();
        }
        // The request's action is copied into the result whether the read succeeded or not.
        data.action = request.action;

        startupState = data;

        // Stored theme 1 is dark, 2 light, and any other value follows the system; a failed read
        // forces dark. The mode is set before super.onCreate so the first inflation already uses
        // it.
        if (startupState.status == 1) {
            if (startupState.data.selectedTheme == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else if (startupState.data.selectedTheme == 2) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // setup applovin and flurry analytics
        AdManager.enabled = true;
        // 3600 seconds, so at most one hour between ads.
        AdManager.adIntervalSeconds = 3600L;

        AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(this, new SdkInitAndVlcEventListener(this, 8));
        AppLovinPrivacySettings.setHasUserConsent(true, this);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this);
        AppLovinPrivacySettings.setDoNotSell(true, this);

        // Sessions continue for 10000 ms, that is 10 seconds, after the app leaves the foreground.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .withLogEnabled(false)
                .build(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setVersionName("9.9.9.73");

        // log Flurry event
        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED, new FlurryEvent.Params().putString(FlurryEvent.Param.CONTENT_NAME, "MainActivity"));

        mToast.mShowCustomToast(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // check stopAutoLoad
        String stopAutoLoadExtra = getIntent().getStringExtra("stopAutoLoad");
        // Only the exact extra "stopAutoLoad" turns auto-resume off. Any other value, or none,
        // turns it back on, which clears a stop set on an earlier visit.
        if (stopAutoLoadExtra != null && stopAutoLoadExtra.equals("stopAutoLoad")) {
            AppState.stopAutoLoad = true;
        } else {
            AppState.stopAutoLoad = false;
        }

        // check settings
        if (startupState.status != 1) {
            AppState.showDisclaimer = true;

            SettingsRequest request = new SettingsRequest(1);
            request.value = new SettingsData();
            InitResponse response = new InitResponse();
            AppDatabaseHelper db = new AppDatabaseHelper(startupManager.context, 2);
            try {
                response = db.insertSettings(request);
                db.closeDatabase();
            } catch (Exception e) {
                response.status = 2;
                response.message = e.toString();
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        } else {
            AppState.showDisclaimer = false;
            AppState.resumeLastPlayed = startupState.data.loadLastChannel;
            // With resume on, the last played item is read. A failed read leaves a new, empty
            // PlaybackInfo, so lastPlayed is never null afterwards.
            if (AppState.resumeLastPlayed) {
                // find last item played
                HttpResponse data = new HttpResponse();
                try {
                    AppDatabaseHelper db = new AppDatabaseHelper(this, 1);
                    data = db.getLastItemPlayed();
                    db.closeDatabase();
                } catch (Exception e) {
                    data.code = 2;
                    data.error = e.toString();
                }
                if (data.code == 1) {
                    AppState.lastPlayed = (PlaybackInfo) data.body;
                } else {
                    AppState.lastPlayed = new PlaybackInfo();
                }

            }
        }

        // check error report
        String errorReportExtra = getIntent().getStringExtra("errorReport");
        // Only a non-empty errorReport takes the error path.
        if (errorReportExtra != null && !errorReportExtra.isEmpty()) {
            // generate trace code
            String key = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String uniqueId = "-";

            // A missing, empty or "-" device id, or a hashing failure, keeps uniqueId as "-".
            if (key != null && !key.equals("") && !key.equals("-")) {
                try {
                    StringBuilder hexString = new StringBuilder();

                    MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
                    digest.update(key.getBytes());
                    byte messageDigest[] = digest.digest();
                    for (byte aMessageDigest : messageDigest) {
                        // Two lowercase hex digits per byte. For byte 0x0A: 10 + 256 = 266 is
                        // "10a" and becomes "0a"; for byte -1: 255 + 256 = 511 is "1ff" and
                        // becomes "ff".
                        hexString.append(Integer.toString((aMessageDigest & 0xFF) + 0x100, 16).substring(1));
                    }

                    uniqueId = hexString.toString();
                } catch (Exception ignored) {
                }
            }

            // Send the trace to web service
            String traceCode = uniqueId + " " + System.currentTimeMillis();
            RequestTask task = new RequestTask();
            CreateTraceRequest request = new CreateTraceRequest();
            request.UniqueId = uniqueId;
            request.AppVersion = "2.1.3.12";
            request.Class = "MainActivity";
            request.Method = "onResume";
            request.Line = 88;
            request.TraceText = errorReportExtra;
            // No callback is set on this task, so this screen does not handle its result.
            task.execute(this, request);

            String message = getString(R.string.restart_app).replace("@@Code@@", traceCode);
            FlurryAgent.onError(uniqueId, "MainActivity.onResume 88", errorReportExtra);
            // This activity is the dialog's listener, so confirming calls onActionSelected, which
            // opens ProfileActivity.
            DialogHelper.showConfirmDialog(this, getString(R.string.unknown_error), message, this, ActionType.ItemClick);
            // Replaces the item read above with an empty PlaybackInfo, so that item is not
            // auto-resumed after the crash.
            AppState.lastPlayed = new PlaybackInfo();
        } else {
            // The normal path: the splash keep condition is replaced, ProfileActivity opens, and
            // finish keeps back from returning here.
            splashScreen.setKeepOnScreenCondition(new KeepSplashCondition(18));

            Intent intent = new Intent(this, ProfileActivity.class);
            this.startActivity(intent);

            this.finish();
        }
    }

    @Override
    public final void onExitRequested() {
        // Closes every activity below this one in the task as well as this one.
        finishAffinity();
    }
}
