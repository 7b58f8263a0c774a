/*
 * Screen for creating a profile. onCreate installs a crash handler, logs a content view, and adds
 * a navigation bar with only a Back button plus a profile form in create mode. Both the hardware
 * Back key and the bar's Back action show a loading dialog, start ProfileActivity and finish this
 * one. A granted result for permission request 44 reopens the M3U file chooser for the form's
 * current instance.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import utils.CrashHandler;
import util.DialogHelper;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import app.profile.NavigationBarFragment;
import app.profile.ProfileFormFragment;

import java.util.ArrayList;

import listeners.NavigationActionListener;

import types.ActionType;
import types.NavigationButton;

public class CreateProfileActivity extends AppCompatActivity implements NavigationActionListener {
    public static final int DEFAULT_INT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        // Replaces the process-wide handler, so crashes on any thread go to CrashHandler from this
        // point on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,
                new FlurryEvent.Params()
                        .putString(FlurryEvent.Param.CONTENT_NAME, "CreateProfileActivity"));

        // Shown while the fragments are added. It is hidden at the end of onCreate, and hidden
        // again 500 ms after the window gains focus.
        DialogHelper.showLoading(this,
                getString(R.string.loading),
                getString(R.string.loading));
        DialogHelper.initActivity(this);

        ArrayList<NavigationButton> buttons = new ArrayList<>();
        buttons.add(NavigationButton.Back);
        NavigationBarFragment navigationBar = NavigationBarFragment.newInstance(
                R.drawable.ic_add_profile,
                R.string.create_profile,
                buttons,
                this);

        ProfileFormFragment profileForm = new ProfileFormFragment();
        // Create mode tells the shared form fragment to build a new profile instead of filling in
        // an existing one.
        profileForm.mode = ActionType.Create;

        // Both fragments go in one transaction, so the bar and the form are attached together.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.navigationBarFragmentContainerView, navigationBar)
                .add(R.id.profileFormFragmentContainerView, profileForm)
                .commit();

        DialogHelper.hideLoading();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here by returning to ProfileActivity, and the method then returns false.
        // Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showLoading(this,
                    getString(R.string.loading),
                    getString(R.string.loading));
            Intent intent = new Intent(CreateProfileActivity.this, ProfileActivity.class);
            startActivitySafely(this, intent);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public final void onAction(ActionType actionType) {
        if (actionType == ActionType.Back) {
            DialogHelper.showLoading(this,
                    getString(R.string.loading),
                    getString(R.string.loading));
            Intent intent =
                    new Intent(this, ProfileActivity.class);
            startActivitySafely(this, intent);
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 44 is matched to the request that ends in the M3U chooser. The chooser result goes
        // to the form's static launcher and current instance, so a form must already exist.
        if (requestCode == 44) {
            // An interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DialogHelper.showFileChooser(this,
                        false,
                        false,
                        DialogHelper.m3uMimeTypes,
                        null,
                        ProfileFormFragment.fileChooserLauncher,
                        ActionType.M3uSelect,
                        ProfileFormFragment.currentInstance);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Pressing down from the bar's Back button moves focus to the form's profile type spinner.
        findViewById(R.id.navigation_bar_back_button).setNextFocusDownId(R.id.sprProfileType);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Handler handler = new Handler();
            // A second hide covers a loading dialog shown again after onCreate. For example, Back
            // shows it and then the window regains focus.
            handler.postDelayed(() -> DialogHelper.hideLoading(), 500);
        }
    }

    /**
     * Logs a fixed line, does nothing for a null intent, and otherwise starts the intent from the
     * given context.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
