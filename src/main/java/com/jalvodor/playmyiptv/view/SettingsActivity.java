/*
 * Runs the settings screen. Each resume starts an asynchronous configuration request, and its
 * result comes back through onResponse, which branches on the result's type. A successful
 * configuration result fills the switches and spinners and then attaches the listeners that save
 * each change at once through saveSettings. Turning on parental control takes two password prompts
 * that share the password field between onPasswordChecked calls. Profile import and export start
 * from a permission result or a dialog answer, run as RequestTask jobs with this activity as
 * callback, and report back through onResponse.
 */
package com.jalvodor.playmyiptv.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.database.AppDatabaseHelper;
import app.handler.TaskHandler;
import app.listeners.ParentalControlSwitchListener;
import app.profile.NavigationBarFragment;
import settings.SwitchListener;
import ui.ExportProfilesClickListener;
import ui.ImportProfilesClickListener;

import utils.CategoryUtils;
import utils.CrashHandler;
import util.DialogHelper;
import util.RequestTask;
import app.player.VlcPlayerFragment;

import state.AppState;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import callbacks.ActionListener;
import listeners.NavigationActionListener;
import callbacks.ClickListener;
import callbacks.ItemActionListener;

import app.models.SettingsData;

import types.ActionType;
import types.NavigationButton;

import requests.AppConfigRequest;
import requests.FileImportRequest;
import requests.ProfileExportRequest;
import requests.UrlImportRequest;

import responses.SettingsResult;
import results.ProfileExportResult;
import responses.ResponseListener;
import results.ResultEvent;
import app.responses.ResultResponse;
import results.UrlImportResult;
import results.FileImportResult;

/**
 * Acts as its own callback for the navigation bar, password and confirm dialogs, file pickers and
 * background requests, so most screen logic runs through the overridden callback methods below.
 */
public class SettingsActivity extends AppCompatActivity implements NavigationActionListener, ClickListener, ItemActionListener, ResponseListener, ActionListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the first password entry between the Password and RepeatPassword steps of
     * onPasswordChecked; it is compared with the second entry before anything is saved.
     */
    public String password;
    /**
     * Set to this in onCreate and passed as the confirm-dialog callback when a theme change needs
     * a restart.
     */
    public SettingsActivity activityContext;
    /**
     * Set to this in onCreate and used as the RequestTask callback for file import and export, so
     * their results reach onResponse.
     */
    public SettingsActivity requestContext;
    /**
     * Created as a field initializer, so registration happens while the activity is constructed;
     * onRequestPermissionsResult hands it to the export file chooser for request code 22.
     */
    public final ActivityResultLauncher<Intent> exportLauncher =
            DialogHelper.registerLauncher(this, ActionType.ExportProfile, this);
    /**
     * Counterpart of exportLauncher, handed to the file chooser for importing profiles under
     * request code 44.
     */
    public final ActivityResultLauncher<Intent> importLauncher =
            DialogHelper.registerLauncher(this, ActionType.ImportProfile, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Replaces the default handler for uncaught exceptions on every thread of the process, not
        // only this screen, and does so again each time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        activityContext = this;
        requestContext = this;
        // Records an analytics content-view event naming this screen.
        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,  new FlurryEvent.Params().putString(FlurryEvent.Param.CONTENT_NAME, "SettingsActivity"));
        // The loading dialog stays up until the configuration request started in onResume answers
        // and onResponse dismisses it.
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        DialogHelper.initActivity(this);
        // The navigation bar gets only a Back button; pressing it arrives in onAction as
        // ActionType.Back.
        ArrayList<NavigationButton> buttons = new ArrayList<>();
        buttons.add(NavigationButton.Back);
        NavigationBarFragment fragment = NavigationBarFragment.newInstance(R.drawable.ic_config,
                R.string.settings,
                buttons,
                this);
        getSupportFragmentManager().beginTransaction().add(R.id.navigationBarFragmentContainerView, fragment).commit();
        // Shared static flag that marks the settings screen as shown.
        AppState.settingsVisible = true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the loading dialog and closes the activity without calling super for that
        // key; every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onAction(ActionType actionType) {
        if (actionType == ActionType.Back) {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
            finish();
        }
    }

    @Override
    public final void onActionSelected(ActionType actionType) {
        // Only Restart is handled. It reaches here from the confirm dialog that the theme spinner
        // shows after a theme is saved.
        if (actionType == ActionType.Restart) {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
            Intent mainActivityIntent = new Intent(this, MainActivity.class);

            //Avoid the auto load mechanism when enters to MainActivity
            mainActivityIntent.putExtra("stopAutoLoad", "stopAutoLoad");
            SettingsActivity.startActivitySafely(this, mainActivityIntent);
            // Closes this activity and the ones below it in the task that share its affinity, so
            // the new MainActivity starts with the new theme and no stale screens remain.
            finishAffinity();
        }
    }

    @Override
    public final void onActionFinished(ActionType actionType) {
        // Import and export both only dismiss the loading dialog here; their outcomes arrive
        // separately through onResponse.
        switch (actionType) {
            case ImportProfile:
                DialogHelper.hideLoading();
                break;
            case ExportProfile:
                DialogHelper.hideLoading();
                break;
        }
    }

    @Override
    public final void onPasswordChecked(String data, ActionType actionType) {
        switch (actionType) {
            case Password:
                // A null or blank first password rejects the attempt and unchecks the switch, so
                // the switch never shows as on without a saved password.
                if (data == null || data.trim().length() == 0) {
                    SwitchMaterial switchParentalControl = findViewById(R.id.switchParentalControl);
                    switchParentalControl.setChecked(false);
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.wrong_password), null);
                    return;
                }
                password = data;
                // Asks for the same password again; that answer comes back to this method with
                // ActionType.RepeatPassword.
                DialogHelper.showPasswordDialog(this,
                        getString(R.string.parental_control),
                        getString(R.string.repeat_password),
                        true,
                        this,
                        "", ActionType.RepeatPassword, 10);
                break;
            case RepeatPassword:
                // The entries must match exactly, with no trimming. Only the parental fields are
                // flagged as changed, so saveSettings leaves every other stored setting as it is.
                if (data.equals(password)) {
                    SettingsData loginData = new SettingsData();
                    loginData.isEnabledParentalControl = true;
                    loginData.parentalControlPassword = password;
                    loginData.parentalControlPasswordChanged = true;
                    loginData.isEnabledParentalControlChanged = true;
                    saveSettings(loginData);
                    // The shared AppState copy is updated after saveSettings has run.
                    AppState.parentalEnabled = true;
                    AppState.parentalPassword = password;
                } else {
                    SwitchMaterial switchParentalControl = findViewById(R.id.switchParentalControl);
                    switchParentalControl.setChecked(false);
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.passwords_are_distinct), null);
                }
                break;
            // Here the dialog text is a profile URL, not a password.
            case ImportProfile:
                if (data != null && !data.trim().equals("")) {
                    if (!data.startsWith("http")) {
                        DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.http_or_https_required), null);
                    } else if(!Patterns.WEB_URL.matcher(data.trim()).matches()) {
                        DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.wrong_url_bad_format), null);
                    } else {
                        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
                        // The import runs as a background request, and its UrlImportResult is
                        // handled in onResponse.
                        RequestTask requestTask = new RequestTask();
                        requestTask.callback = this;
                        UrlImportRequest request = new UrlImportRequest();
                        request.url = data.trim();
                        requestTask.execute(this, request);

                    }
                } else {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.url_is_required), null);
                }
                break;
        }
    }

    @Override
    public final void onExitRequested() {

    }

    @Override
    public final void onActionIgnored(ActionType actionType) {
        // Cancelling either password prompt unchecks the switch, so it goes back to off when
        // parental control was not set up.
        switch (actionType) {
            case Password:
            case RepeatPassword:
                SwitchMaterial switchParentalControl = findViewById(R.id.switchParentalControl);
                switchParentalControl.setChecked(false);
                break;
        }
    }

    @Override
    public final void onUriResult(ActionType actionType, Uri data) {
        switch (actionType) {
            // A null Uri means no file was returned from the picker, and it is reported as an
            // unknown error without starting a request.
            case ImportProfile:
                if (data != null) {
                    RequestTask requestTask = new RequestTask();
                    requestTask.callback = requestContext;
                    FileImportRequest request = new FileImportRequest();
                    request.uri = data;
                    requestTask.execute(this, request);
                } else {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), null);
                }
                break;
            // The export writes the profiles to the chosen Uri, and the outcome comes back as a
            // ProfileExportResult.
            case ExportProfile:
                if (data != null) {
                    RequestTask requestTask = new RequestTask();
                    requestTask.callback = requestContext;
                    ProfileExportRequest request = new ProfileExportRequest();
                    request.uri = data;
                    requestTask.execute(this, request);
                } else {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), null);
                }
                break;
        }
    }

    @Override
    public final void onResponse(Object data) {
        if (data instanceof SettingsResult) {
            SettingsResult resp = (SettingsResult) data;
            // Status 1 means the configuration loaded. Any other status shows the message and
            // leaves the views without listeners.
            if (resp.status == 1) {
                //Assign the values to the views
                SwitchMaterial loadLastChannel = findViewById(R.id.switchLoadLastChannel);
                loadLastChannel.setChecked(resp.data.loadLastChannel);
                // Each listener is attached after setChecked, so the stored value being loaded
                // here does not count as a user change and trigger a save.
                loadLastChannel.setOnCheckedChangeListener(new SwitchListener(SettingsActivity.this, 1));

                SwitchMaterial parentalControl = findViewById(R.id.switchParentalControl);
                parentalControl.setChecked(resp.data.isEnabledParentalControl);
                // Parental changes go through this listener, which leads to the password prompts
                // handled in onPasswordChecked and onActionIgnored.
                parentalControl.setOnCheckedChangeListener(new ParentalControlSwitchListener(SettingsActivity.this));
                try {
                    List<String> items = new ArrayList<>();
                    // The list holds player 1 then player 2, so position 0 is player 1 and
                    // position 1 is player 2.
                    items.add(CategoryUtils.videoPlayerToString(1));
                    items.add(CategoryUtils.videoPlayerToString(2));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    Spinner spinnerPlayerList = findViewById(R.id.spinnerPlayerList);
                    spinnerPlayerList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The stored player number is turned back into its label and looked up in the
                    // adapter; for example, a stored 2 gives the second label and selects position
                    // 1.
                    spinnerPlayerList.setSelection(adapter.getPosition(CategoryUtils.videoPlayerToString(resp.data.selectedVideoPlayer)));
                    spinnerPlayerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // The chosen label is converted back to its player number, so the
                                // label conversions must round-trip between videoPlayerToString
                                // and videoPlayerFromString.
                                String text = parent.getAdapter().getItem(position).toString();
                                SettingsData loginData = new SettingsData();
                                loginData.selectedVideoPlayer = CategoryUtils.videoPlayerFromString(text);
                                loginData.selectedVideoPlayerChanged = true;
                                saveSettings(loginData);
                                // Subtitle encoding can only be chosen for player 1
                                if (loginData.selectedVideoPlayer == 1) {
                                    findViewById(R.id.spinnerSubEncoding).setVisibility(View.VISIBLE);
                                    findViewById(R.id.lblSelectSubEncoding).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.spinnerSubEncoding).setVisibility(View.GONE);
                                    findViewById(R.id.lblSelectSubEncoding).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                DialogHelper.showMessage(SettingsActivity.this, getString(R.string.warning), getString(R.string.unknown_error), e.toString());
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } catch (Exception e) {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), e.toString());
                }

                try {
                    List<String> items = new ArrayList<>();
                    // The spinner shows each pair's second value, while the first value is the
                    // code stored in settings; both lists share the same index order.
                    for (Pair<String, String> pair : VlcPlayerFragment.subEncodings) {
                        items.add(pair.second);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    Spinner spinnerSubEncoding = findViewById(R.id.spinnerSubEncoding);
                    spinnerSubEncoding.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // When no code matches the stored encoding, the first entry stays selected.
                    int selectedIndex = 0;
                    for (int i = 0; i < VlcPlayerFragment.subEncodings.size(); i++) {
                        if (VlcPlayerFragment.subEncodings.get(i).first.equals(resp.data.selectedSubtitleEncoding)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    spinnerSubEncoding.setSelection(selectedIndex);
                    spinnerSubEncoding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                SettingsData loginData = new SettingsData();
                                // The spinner position indexes subEncodings directly, which holds
                                // because the adapter was built from that list in the same order.
                                loginData.selectedSubtitleEncoding = VlcPlayerFragment.subEncodings.get(position).first;
                                loginData.selectedSubtitleEncodingChanged = true;
                                saveSettings(loginData);
                            } catch (Exception e) {
                                DialogHelper.showMessage(SettingsActivity.this, getString(R.string.warning), getString(R.string.unknown_error), e.toString());
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } catch (Exception e) {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), e.toString());
                }

                try {
                    List<String> items = new ArrayList<>();
                    // The order dark, light, automatic defines the spinner positions 0, 1 and 2
                    // that the listener maps to theme values.
                    items.add(getString(R.string.dark));
                    items.add(getString(R.string.light));
                    items.add(getString(R.string.automatic));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    Spinner spinnerThemes = findViewById(R.id.spinnerThemes);
                    spinnerThemes.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spinnerThemes.setSelection(CategoryUtils.themeToInt(resp.data.selectedTheme));
                    spinnerThemes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Nothing is saved when the position equals the stored theme, so
                                // selecting the current theme, including the initial selection,
                                // neither saves nor asks for a restart.
                                if (CategoryUtils.themeToInt(resp.data.selectedTheme) != position) {
                                    SettingsData loginData = new SettingsData();
                                    // Positions map to stored theme values by adding one: dark 0
                                    // becomes 1, light 1 becomes 2, automatic 2 becomes 3.
                                    switch (position) {
                                        case 0:
                                            loginData.selectedTheme = 1;
                                            break;
                                        case 1:
                                            loginData.selectedTheme = 2;
                                            break;
                                        case 2:
                                            loginData.selectedTheme = 3;
                                            break;
                                    }
                                    loginData.selectedThemeChanged = true;
                                    if (saveSettings(loginData)) {
                                        // The in-memory result is updated only after a successful
                                        // save, so later comparisons against
                                        // resp.data.selectedTheme use the new theme and do not
                                        // prompt again.
                                        resp.data.selectedTheme = loginData.selectedTheme;
                                        // The confirm dialog calls back with ActionType.Restart,
                                        // which onActionSelected handles by relaunching
                                        // MainActivity.
                                        DialogHelper.showConfirmDialog(SettingsActivity.this, getString(R.string.warning), getString(R.string.app_must_restart), activityContext, ActionType.Restart);
                                    }
                                }
                            } catch (Exception e) {
                                DialogHelper.showMessage(SettingsActivity.this, getString(R.string.warning), getString(R.string.unknown_error), e.toString());
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } catch (Exception e) {
                    DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), e.toString());
                }

                View btnExportProfiles = findViewById(R.id.btnExportProfiles);
                btnExportProfiles.setOnClickListener(new ExportProfilesClickListener(SettingsActivity.this, 3));
                View btnImportProfiles = findViewById(R.id.btnImportProfiles);
                btnImportProfiles.setOnClickListener(new ImportProfilesClickListener(SettingsActivity.this, 5));
                View btnImportProfilesUrl = findViewById(R.id.btnImportProfilesUrl);
                btnImportProfilesUrl.setOnClickListener(new ui.ScreenButtonClickListener(SettingsActivity.this, 6));

                // On success the loading dialog shown in onResume is dismissed here, once all
                // views are ready.
                DialogHelper.hideLoading();
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), resp.message);
            }
        } else if (data instanceof ProfileExportResult) {
            ProfileExportResult resp = (ProfileExportResult) data;
            if (resp.status == 1) {
                // The literal word "path" in the localized message is replaced by the saved
                // location; for example, "Saved in path" with path /docs/p.json becomes "Saved in
                // /docs/p.json".
                DialogHelper.showMessage(this, getString(R.string.done), getString(R.string.export_profiles_saved_correctly).replace("path", resp.path), null);
            } else if (resp.status == 5) {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.no_profiles_to_export), null);
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), resp.message);
            }
        } else if (data instanceof FileImportResult) {
            FileImportResult resp = (FileImportResult) data;
            if (resp.status == 1) {
                DialogHelper.showMessage(this, getString(R.string.done), getString(R.string.import_profiles_ok), null);
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), resp.message);
            }
        } else if (data instanceof UrlImportResult) {
            UrlImportResult resp = (UrlImportResult) data;
            if (resp.status == 1) {
                DialogHelper.showMessage(this, getString(R.string.done), getString(R.string.import_profiles_ok), null);
            } else if (resp.status == 4) {
                DialogHelper.showMessage(this, getString(R.string.warning), resp.message, null);
            } else {
                DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), resp.message);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 22 leads to the export chooser with a suggested file name, and code 44 leads to the
        // import chooser with none. A denied or empty grant opens nothing.
        switch (requestCode) {
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.showFileChooser(this,
                            true,
                            false,
                            DialogHelper.profileFileMimeTypes,
                            "Play_My_IPTV_Profiles.json",
                            exportLauncher,
                            ActionType.ExportProfile,
                            this);
                }
                break;
            case 44:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.showFileChooser(this,
                            false,
                            false,
                            DialogHelper.profileFileMimeTypes,
                            null,
                            importLauncher,
                            ActionType.ImportProfile,
                            this);
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The configuration is fetched again every time the activity resumes. onResponse then
        // refills every view and replaces every listener.
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        RequestTask requestTask = new RequestTask();
        requestTask.callback = this;
        AppConfigRequest request = new AppConfigRequest();
        requestTask.execute(this, request);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, including after a dialog closes, the setup task is
            // posted to run on this thread's looper 500 ms later.
            new Handler().postDelayed(
                    new util.ProfileSettingsSetupTask(this, 11),
                    500L);
        }
    }

    /**
     * Saves only the fields flagged as changed in the given SettingsData. It returns true only when
     * the update result code is 1.
     */
    public final boolean saveSettings(@NonNull final SettingsData loginData) {
        // Runs on the calling thread. It blocks while the database is updated, between showing and
        // hiding the loading dialog.
        DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));
        app.tasks.SettingsRequest request = new app.tasks.SettingsRequest();
        request.value = loginData;
        // Created before the update so that the catch block always has an object to mark as
        // failed, even when updateSettings throws.
        ResultEvent resultEvent = new ResultResponse();
        // A new helper is opened for each call and closed after a successful update.
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this, 2);
        try {
            resultEvent = appDatabaseHelper.updateSettings(request);
            appDatabaseHelper.closeDatabase();
        } catch (Exception e) {
            // Any exception becomes status 2 with the exception text as its message. The
            // transaction is then ended, and a failure to end it is ignored so the error dialog
            // still shows.
            resultEvent.status = 2;
            resultEvent.message = e.toString();
            try {
                appDatabaseHelper.endTransaction();
            } catch (Exception ignored) {
            }
        }
        boolean saved = true;
        // Every status other than 1 shows a warning with the result message and makes the method
        // return false.
        if (resultEvent.status != 1) {
            DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.unknown_error), resultEvent.message);
        }
        if (resultEvent.status != 1) {
            saved = false;
        }

        DialogHelper.hideLoading();
        return saved;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs the startActivity call before it is made.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored and nothing is started.
        if (intent == null) return;
        context.startActivity(intent);
    }
}
