/*
 * Shows the info screen: onCreate installs the crash handler, logs a view event and adds a
 * navigation bar with Back and Exit, and onResume fills in the version text and attaches the click
 * listeners. Back, from the bar or the hardware key, starts ProfileActivity and finishes this
 * screen.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listeners.NavigationActionListener;
import types.ActionType;
import types.NavigationButton;
import app.profile.NavigationBarFragment;
import utils.CrashHandler;
import util.DialogHelper;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.google.android.material.textview.MaterialTextView;
import com.red.reddomiptv.R;

import java.util.ArrayList;

import player.ActivityClickListener;
import player.WebsiteClickListener;

/**
 * Info screen with the app version, website, contact email and used-libraries entries. Back
 * returns to ProfileActivity without touching AppState.stopAutoLoad.
 */
public class InfoActivity extends AppCompatActivity implements NavigationActionListener {

    public static final int NONE = 0;

    /**
     * Same steps as the back key in onKeyDown; any other action is ignored.
     */
    @Override
    public final void onAction(ActionType action) {
        if (action == ActionType.Back) {
            DialogHelper.showLoading(this,getString(R.string.loading),getString(R.string.loading));

            final Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Replaces the process-wide default handler for uncaught exceptions on every thread that
        // has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,
                new FlurryEvent.Params()
                        .putString(FlurryEvent.Param.CONTENT_NAME, InfoActivity.class.getSimpleName()));

        DialogHelper.initActivity(this);

        //Navigation bar fragment
        final ArrayList<NavigationButton> navigationButtons = new ArrayList<>();
        navigationButtons.add(NavigationButton.Back);
        navigationButtons.add(NavigationButton.Exit);
        // Passing this as the NavigationActionListener routes the bar's Back action to onAction.
        final NavigationBarFragment navigationBarFragment = NavigationBarFragment.newInstance(R.drawable.ic_info, R.string.info, navigationButtons, this);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.navigationBarFragmentContainerView, navigationBarFragment).commit();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for the back key, so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showLoading(this,getString(R.string.loading),getString(R.string.loading));

            final Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);

            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The text is built on every resume from the version label resource and a fixed string
        // literal, so a new version number has to be changed here.
        String version = getText(R.string.version) + ": 2.1.3.12";

        final MaterialTextView versionText = findViewById(R.id.app_version);
        versionText.setText(version);

        View visitWebSite = findViewById(R.id.visit_web_site);
        // Listeners are set again on every resume; setOnClickListener replaces the previous one,
        // so repeated resumes do not stack them.
        visitWebSite.setOnClickListener(new WebsiteClickListener(this, 1));

        View sendContactEmail = findViewById(R.id.send_contact_email);
        sendContactEmail.setOnClickListener(new ActivityClickListener(this, 3));

        View usedLibraries = findViewById(R.id.used_libraries);
        usedLibraries.setOnClickListener(new ui.ScreenButtonClickListener(this,5));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, a task is posted with a 500 ms delay on the main
            // thread's looper, which the no-argument Handler picks up from this callback's thread.
            new Handler().postDelayed(new util.FastPlayInfoSetupTask(this, 8), 500);
        }
    }
}
