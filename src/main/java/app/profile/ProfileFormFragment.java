/*
 * Builds a form for creating or editing a profile, and the inputs it shows depend on the profile
 * type picked in a spinner. onCreateView binds the views and attaches text watchers and click
 * handlers. It sizes the position slider from DialogHelper.profileCount and installs the spinner
 * listener. That listener hides every input, resets values unless told not to, then shows and
 * focus-chains only the inputs for the chosen type. The chosen type, file URI, file name and
 * colour index sit in public fields. onUriResult records a picked M3U file, and onResponse turns
 * create or update results into a message or a move to ProfileActivity.
 */
package app.profile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import util.DialogHelper;

import app.listeners.ActionClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.jalvodor.playmyiptv.view.ProfileActivity;
import com.jalvodor.playmyiptv.view.SettingsActivity;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import ui.player.ButtonClickHandler;
import ui.player.ClickActionHandler;

import callbacks.ActionListener;
import callbacks.ClickListener;

import types.ActionType;

import results.ProfileCreateResult;
import results.ProfileUpdateResult;
import responses.ResponseListener;
import results.ResultEvent;

public class ProfileFormFragment extends Fragment implements ActionListener, ResponseListener, ClickListener {

    /**
     * Create or Edit. It is read in onCreateView and on every spinner selection, so it must be set
     * before the view is created.
     */
    public ActionType mode;
    /**
     * Reset to false whenever the view is built or Xtream Codes API is selected, matching the
     * password input type and eye icon set at those points.
     */
    public boolean passwordVisible;
    public Uri m3uUri;
    /**
     * Holds the same URI as m3uUri when a file is picked, but only this one is cleared by a
     * type-change reset.
     */
    public Uri fileUri;
    /**
     * Last segment of the picked file's path, filled in by onUriResult.
     */
    public String fileName;
    public long lastUpdate;
    /**
     * Null until a spinner item other than the prompt is chosen. It is set back to null on each
     * resetting selection.
     */
    public ProfileType profileType;
    public TextInputEditText nameField;
    public TextInputEditText siteUrlField;
    public TextInputEditText userField;
    public TextInputEditText passField;
    public TextInputEditText macField;
    public TextInputEditText selectedFileField;
    public Spinner profileTypeSpinner;
    public LinearLayout passLayout;
    public SwitchMaterial parentalSwitch;
    public MaterialTextView positionLabel;
    public Slider positionSlider;
    public MaterialButton selectFileButton;
    public MaterialButton colorButton;
    public MaterialButton saveButton;
    /**
     * Index passed to DialogHelper.getProfileColor. It starts at 1 and returns to 1 on each
     * resetting type change.
     */
    public int colorIndex = 1;
    public View rootView;
    public ProfileFormFragment fragment;
    /**
     * Static, so the launcher and the instance are shared across all fragment instances. The most
     * recently created view with an attached activity overwrites them.
     */
    public static ActivityResultLauncher<Intent> fileChooserLauncher;
    public static ProfileFormFragment currentInstance;
    /**
     * When true, the next spinner selection clears the entered values. The listener sets it back
     * to true after every selection, so clearing it beforehand keeps the values for exactly one
     * selection.
     */
    public boolean resetOnTypeChangeFlag = true;
    /**
     * Set to true once a file URI has been received.
     */
    public boolean fileSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_profile_form, container, false);
        fragment = this;

        if (getActivity() != null) {
            // Registers the file chooser with this fragment as callback. onUriResult and
            // onActionFinished react only to M3uSelect, the action type registered here.
            fileChooserLauncher = DialogHelper.registerLauncher(getActivity(), ActionType.M3uSelect, this);
            currentInstance = this;
        }

        nameField = rootView.findViewById(R.id.txtProfileName);
        siteUrlField = rootView.findViewById(R.id.txtSiteUrl);
        macField = rootView.findViewById(R.id.txtMac);
        selectedFileField = rootView.findViewById(R.id.txtSelectedFile);
        selectFileButton = rootView.findViewById(R.id.btnSelectFile);
        userField = rootView.findViewById(R.id.txtUser);
        passField = rootView.findViewById(R.id.txtPass);
        passLayout = rootView.findViewById(R.id.passLayout);
        positionLabel = rootView.findViewById(R.id.txtProfilePosition);
        positionSlider = rootView.findViewById(R.id.sldPosition);
        colorButton = rootView.findViewById(R.id.btnSelectColor);
        saveButton = rootView.findViewById(R.id.btnSaveProfile);
        parentalSwitch = rootView.findViewById(R.id.switchParentalControl);
        MaterialButton showHidePassButton = rootView.findViewById(R.id.showHidePass);

        // Each listener gets this fragment so it can read and update the form's state.
        parentalSwitch.setOnCheckedChangeListener(new ParentalControlCheckedListener(ProfileFormFragment.this));

        // All five watchers do the same thing: they notify the host activity of a focus change
        // after every edit.
        nameField.addTextChangedListener(new NameWatcher(ProfileFormFragment.this));
        siteUrlField.addTextChangedListener(new SiteUrlWatcher(ProfileFormFragment.this));
        userField.addTextChangedListener(new UserWatcher(ProfileFormFragment.this));
        passField.addTextChangedListener(new PassWatcher(ProfileFormFragment.this));
        macField.addTextChangedListener(new MacWatcher(ProfileFormFragment.this));

        // With existing profiles the slider runs from 1 to count+1 and starts at the end. For
        // example, 3 profiles give the range 1 to 4 with value 4, so a new profile goes last by
        // default. With no profiles the range stays as the layout defines it.
        if (DialogHelper.profileCount > 0) {
            positionSlider.setValueFrom(1);
            positionSlider.setValue(DialogHelper.profileCount + 1);
            positionSlider.setValueTo(DialogHelper.profileCount + 1);
        }

        // Index 0 is a prompt, not a type. Indices 1 to 5 map to the branches in the selection
        // listener below, so the order of these entries must match them.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(getString(R.string.select_profile_type));
        spinnerArray.add(getString(R.string.mac_address));
        spinnerArray.add(getString(R.string.m3u_file));
        spinnerArray.add(getString(R.string.m3u_url));
        spinnerArray.add(getString(R.string.xtream_codes_api));
        spinnerArray.add(getString(R.string.video_or_audio_url));

        // The collapsed spinner uses the appcompat layout and the dropdown rows use the app's own
        // layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(rootView.getContext(), androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        profileTypeSpinner = rootView.findViewById(R.id.sprProfileType);
        profileTypeSpinner.setAdapter(adapter);
        // Only in Create mode does the spinner take initial focus, because the type has to be
        // chosen first.
        if (mode == ActionType.Create) profileTypeSpinner.requestFocus();

        profileTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hide everything first, so that fields from the previously selected type never
                // stay visible.
                nameField.setVisibility(View.GONE);
                siteUrlField.setVisibility(View.GONE);
                macField.setVisibility(View.GONE);
                selectedFileField.setVisibility(View.GONE);
                selectFileButton.setVisibility(View.GONE);
                userField.setVisibility(View.GONE);
                passLayout.setVisibility(View.GONE);
                positionLabel.setVisibility(View.GONE);
                positionSlider.setVisibility(View.GONE);
                colorButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                parentalSwitch.setVisibility(View.GONE);

                // The name field is not cleared here, so a typed name survives a type change. Each
                // setText also fires that field's watcher.
                if (resetOnTypeChangeFlag) {
                    // Pre-fills the URL and MAC fields with default prefix text instead of leaving
                    // them empty.
                    siteUrlField.setText("http://");
                    macField.setText("00:1A:79:");
                    selectedFileField.setText("");
                    userField.setText("");
                    passField.setText("");
                    profileType = null;
                    fileUri = null;
                    fileName = null;
                    colorIndex = 1;
                    // Repaints the colour button so it shows the reset index.
                    setButtonColor(colorIndex);
                    parentalSwitch.setChecked(false);
                }

                if (position == 1) {
                    // Activate MAC Address
                    nameField.setVisibility(View.VISIBLE);
                    siteUrlField.setVisibility(View.VISIBLE);
                    macField.setVisibility(View.VISIBLE);
                    positionLabel.setVisibility(View.VISIBLE);
                    positionSlider.setVisibility(View.VISIBLE);
                    colorButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    parentalSwitch.setVisibility(View.VISIBLE);
                    profileType = ProfileType.Mac;

                    // Sets up the D-pad and keyboard navigation chain for the visible inputs,
                    // ending at the position slider. The single-position block below may redirect
                    // it.
                    nameField.setNextFocusDownId(R.id.txtSiteUrl);
                    siteUrlField.setNextFocusUpId(R.id.txtProfileName);
                    siteUrlField.setNextFocusDownId(R.id.txtMac);
                    macField.setNextFocusUpId(R.id.txtSiteUrl);
                    macField.setNextFocusDownId(R.id.sldPosition);
                    positionSlider.setNextFocusUpId(R.id.txtMac);
                } else if (position == 2) {
                    // Activate M3U File
                    nameField.setVisibility(View.VISIBLE);
                    selectedFileField.setVisibility(View.VISIBLE);
                    selectFileButton.setVisibility(View.VISIBLE);
                    positionLabel.setVisibility(View.VISIBLE);
                    positionSlider.setVisibility(View.VISIBLE);
                    colorButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    parentalSwitch.setVisibility(View.VISIBLE);
                    profileType = ProfileType.M3uFile;

                    nameField.setNextFocusDownId(R.id.btnSelectFile);
                    selectFileButton.setNextFocusUpId(R.id.txtProfileName);
                    selectFileButton.setNextFocusDownId(R.id.sldPosition);
                    positionSlider.setNextFocusUpId(R.id.btnSelectFile);
                } else if (position == 3) {
                    // Activate M3U URL
                    nameField.setVisibility(View.VISIBLE);
                    siteUrlField.setVisibility(View.VISIBLE);
                    positionLabel.setVisibility(View.VISIBLE);
                    positionSlider.setVisibility(View.VISIBLE);
                    colorButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    parentalSwitch.setVisibility(View.VISIBLE);
                    profileType = ProfileType.M3uUrl;

                    nameField.setNextFocusDownId(R.id.txtSiteUrl);
                    siteUrlField.setNextFocusUpId(R.id.txtProfileName);
                    siteUrlField.setNextFocusDownId(R.id.sldPosition);
                    positionSlider.setNextFocusUpId(R.id.txtSiteUrl);
                } else if (position == 4) {
                    // Activate Xtream Codes API
                    passwordVisible = false;
                    Drawable eyeIconOn = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_view_on);
                    showHidePassButton.setIcon(eyeIconOn);
                    passField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    nameField.setVisibility(View.VISIBLE);
                    siteUrlField.setVisibility(View.VISIBLE);
                    userField.setVisibility(View.VISIBLE);
                    passLayout.setVisibility(View.VISIBLE);
                    positionLabel.setVisibility(View.VISIBLE);
                    positionSlider.setVisibility(View.VISIBLE);
                    colorButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    parentalSwitch.setVisibility(View.VISIBLE);
                    profileType = ProfileType.XtreamCodesApi;

                    nameField.setNextFocusDownId(R.id.txtSiteUrl);
                    siteUrlField.setNextFocusUpId(R.id.txtProfileName);
                    siteUrlField.setNextFocusDownId(R.id.txtUser);
                    userField.setNextFocusUpId(R.id.txtSiteUrl);
                    userField.setNextFocusDownId(R.id.txtPass);
                    passField.setNextFocusUpId(R.id.txtUser);
                    passField.setNextFocusDownId(R.id.sldPosition);
                    positionSlider.setNextFocusUpId(R.id.txtPass);
                } else if (position == 5) {
                    // Activate Video / Audio URL
                    nameField.setVisibility(View.VISIBLE);
                    siteUrlField.setVisibility(View.VISIBLE);
                    positionLabel.setVisibility(View.VISIBLE);
                    positionSlider.setVisibility(View.VISIBLE);
                    colorButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    parentalSwitch.setVisibility(View.VISIBLE);
                    profileType = ProfileType.VideoOrAudioUrl;

                    nameField.setNextFocusDownId(R.id.txtSiteUrl);
                    siteUrlField.setNextFocusUpId(R.id.txtProfileName);
                    siteUrlField.setNextFocusDownId(R.id.sldPosition);
                    positionSlider.setNextFocusUpId(R.id.txtSiteUrl);
                }

                // Only one position is possible: hide the position slider and link focus to the colour button
                if (DialogHelper.profileCount <= 1 && mode == ActionType.Edit || DialogHelper.profileCount <= 0 && mode == ActionType.Create) {
                    positionLabel.setVisibility(View.GONE);
                    positionSlider.setVisibility(View.GONE);
                    if (position == 1) {
                        macField.setNextFocusDownId(R.id.btnSelectColor);
                        colorButton.setNextFocusUpId(R.id.txtMac);
                    } else if (position == 3 || position == 5) {
                        siteUrlField.setNextFocusDownId(R.id.btnSelectColor);
                        colorButton.setNextFocusUpId(R.id.txtSiteUrl);
                    } else if (position == 2) {
                        selectFileButton.setNextFocusDownId(R.id.btnSelectColor);
                        colorButton.setNextFocusUpId(R.id.btnSelectFile);
                    } else if (position == 4) {
                        passField.setNextFocusDownId(R.id.btnSelectColor);
                        colorButton.setNextFocusUpId(R.id.txtPass);
                    }
                }
                // Re-arms resetting for the next selection.
                resetOnTypeChangeFlag = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each handler gets this fragment plus an integer code that the handler class interprets.
        selectFileButton.setOnClickListener(new ClickActionHandler(ProfileFormFragment.this, 4));
        colorButton.setOnClickListener(new ActionClickListener(ProfileFormFragment.this, 2));
        saveButton.setOnClickListener(new ButtonClickHandler(ProfileFormFragment.this, 6));

        Drawable eyeIconOn = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_view_on);
        Drawable eyeIconOff = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_view_off);
        // The password starts hidden with the "view on" icon. The toggle listener receives both
        // icons and this fragment so it can switch state.
        showHidePassButton.setIcon(eyeIconOn);
        passwordVisible = false;

        showHidePassButton.setOnClickListener(new PasswordVisibilityToggleListener(
                fragment,
                showHidePassButton,
                eyeIconOff,
                eyeIconOn
        ));

        return rootView;
    }

    // Starts the activity through SafeDK's logging wrapper
    public static void startActivityFromFragment(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped silently and no activity starts. The log line is written either
        // way.
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    @Override
    public void onResponse(Object result) {
        // Any other result type is ignored. Both handled types are cast to ResultEvent to read
        // status and message.
        if (result instanceof ProfileCreateResult || result instanceof ProfileUpdateResult) {
            ResultEvent resultEvent = (ResultEvent) result;
            // Status 4 shows an invalid-data warning with the server's message. Status 1 shows a
            // loading dialog, opens ProfileActivity and finishes the host activity. Any other
            // status shows an unknown-error warning.
            if (resultEvent.status == 4) {
                DialogHelper.showMessage(rootView.getContext(), getString(R.string.warning), getString(R.string.invalid_data),
                        resultEvent.message);
            } else if (resultEvent.status == 1) {
                DialogHelper.showLoading(rootView.getContext(), getString(R.string.loading),
                        getString(R.string.loading));
                startActivityFromFragment(ProfileFormFragment.this, new Intent(rootView.getContext(), ProfileActivity.class));
                if (getActivity() != null) getActivity().finish();
            } else {
                DialogHelper.showMessage(rootView.getContext(), getString(R.string.warning), getString(R.string.unknown_error),
                        resultEvent.message);
            }
        }
    }

    @Override
    public void onExitRequested() {
    }

    @Override
    public void onUriResult(ActionType actionType, Uri uri) {
        // Results for other action types are ignored. Focus goes back to the select button whether
        // or not a URI arrived.
        if (actionType == ActionType.M3uSelect) {
            if (uri != null) {
                m3uUri = uri;
                fileSelected = true;
                fileUri = uri;
                String uriString = uri.getPath();

                // Takes the last path segment as the file name. For example,
                // "/storage/lists/tv.m3u" splits into "", "storage", "lists" and "tv.m3u", giving
                // "tv.m3u". A trailing slash is dropped by split, so "/a/b/" gives "b".
                String[] segments = uriString.split("/");
                int lastIndex = segments.length - 1;
                fileName = segments[lastIndex];

                // The field shows the full path, not just the extracted file name.
                selectedFileField.setText(this.m3uUri.getPath());
            } else {
                DialogHelper.showMessage(getActivity(), getString(R.string.warning), getString(R.string.unknown_error), null);
            }
            selectFileButton.requestFocus();
        }
    }

    @Override
    public void onActionSelected(ActionType actionType) {
        DialogHelper.showLoading(rootView.getContext(), getString(R.string.loading), getString(R.string.loading));
        startActivityFromFragment(ProfileFormFragment.this, new Intent(rootView.getContext(), SettingsActivity.class));
    }

    @Override
    public void onActionFinished(ActionType actionType) {
        // Returns focus to the select-file button after the file chooser closes.
        if (actionType == ActionType.M3uSelect) {
            selectFileButton.requestFocus();
        }
    }

    /**
     * Updates the stored index as well as the colour, so calling this is enough to keep colorIndex
     * and the button in step.
     */
    public void setButtonColor(int colorIndex) {
        this.colorIndex = colorIndex;
        int buttonColor = DialogHelper.getProfileColor(rootView.getContext(), colorIndex);
        colorButton.setBackgroundColor(buttonColor);
    }
}
