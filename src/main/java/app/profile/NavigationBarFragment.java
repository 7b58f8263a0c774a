/*
 * Builds the top navigation bar: an optional icon and title, a row of fixed-width buttons of which
 * only the requested ones are made visible, and a click handler per button that reports back
 * through actionListener. Opening settings or editing is gated. A SettingsResult arriving in
 * onResponse either lets the action through at once, when parental control is off, or stores the
 * parental password and shows a password dialog. The dialog's answer comes back through
 * onPasswordChecked, which compares it with that stored password, so onResponse must run first.
 * Confirming the exit dialog ends in onActionSelected.
 */
package app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import util.DialogHelper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.view.SettingsActivity;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import app.listeners.ActionClickListener;
import ui.player.ButtonClickHandler;
import ui.player.ClickActionHandler;
import callbacks.ActionListener;
import listeners.NavigationActionListener;
import callbacks.ItemActionListener;
import app.models.SettingsData;
import types.ActionType;
import types.NavigationButton;
import responses.SettingsResult;
import responses.ResponseListener;

public class NavigationBarFragment extends Fragment implements ActionListener, ItemActionListener, ResponseListener {
    /**
     * These are drawable and string resource ids for the bar; a value of 0 or less leaves the
     * layout's own icon or title.
     */
    public int iconResId;
    public int titleResId;
    public View rootView;
    public MaterialButton backButton, fastPlayButton, editButton, searchButton, settingsButton, deleteButton, exitButton;
    /**
     * These are the buttons to make visible when the view is created; null makes none visible.
     */
    public ArrayList<NavigationButton> enabledActions;
    public NavigationActionListener actionListener;
    /**
     * Holds the parental-control password from the latest SettingsResult. It stays null until such
     * a result arrives with parental control on.
     */
    public String password;

    /**
     * The values live only in fields, not in the arguments bundle, so a fragment the system
     * recreates from saved state starts with them at their defaults.
     */
    public static NavigationBarFragment newInstance(int iconResId, int titleResId, ArrayList<NavigationButton> enabledActions, NavigationActionListener actionListener) {
        NavigationBarFragment fragment = new NavigationBarFragment();
        fragment.iconResId = iconResId;
        fragment.titleResId = titleResId;
        fragment.enabledActions = enabledActions;
        fragment.actionListener = actionListener;

        return fragment;
    }

    /**
     * Call this only after onCreateView, since the button fields are null until then. Info has no
     * case here and is ignored. Passing false uses GONE, so the hidden button takes no space in
     * the row.
     */
    public final void setButtonVisible(NavigationButton action, boolean visible) {
        int visibility = View.GONE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        switch (action) {
            case Back:
                backButton.setVisibility(visibility);
                break;
            case Edit:
                editButton.setVisibility(visibility);
                break;
            case Search:
                searchButton.setVisibility(visibility);
                break;
            case Settings:
                settingsButton.setVisibility(visibility);
                break;
            case Delete:
                deleteButton.setVisibility(visibility);
                break;
            case Exit:
                exitButton.setVisibility(visibility);
                break;
            case FastPlay:
                fastPlayButton.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_navigation_bar, container, false);
        // Resource id 0 is never valid, so this check treats 0 as "no icon given".
        if (iconResId > 0) {
            ((ShapeableImageView) rootView.findViewById(R.id.navigation_bar_icon)).setImageDrawable(AppCompatResources.getDrawable(this.rootView.getContext(), iconResId));
        }
        if (titleResId > 0) {
            ((MaterialTextView) rootView.findViewById(R.id.navigation_bar_title)).setText(titleResId);
        }

        backButton = rootView.findViewById(R.id.navigation_bar_back_button);
        fastPlayButton = rootView.findViewById(R.id.navigation_bar_fast_play_button);
        editButton = rootView.findViewById(R.id.navigation_bar_edit_button);
        searchButton = rootView.findViewById(R.id.navigation_bar_search_button);
        settingsButton = rootView.findViewById(R.id.navigation_bar_settings_button);
        MaterialButton infoButton = rootView.findViewById(R.id.navigation_bar_info_button);
        deleteButton = rootView.findViewById(R.id.navigation_bar_delete_button);
        exitButton = rootView.findViewById(R.id.navigation_bar_exit_button);

        // Adjust button width according to the display
        int buttonSize = DialogHelper.dpToPx(rootView.getContext(), 55.0F);

        // One LayoutParams object, taken from the back button and set to 55 dp wide, is shared by
        // all eight buttons, so any later change to it reaches every button.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backButton.getLayoutParams(); // Fixed width
        layoutParams.width = buttonSize;
        backButton.setLayoutParams(layoutParams);
        fastPlayButton.setLayoutParams(layoutParams);
        editButton.setLayoutParams(layoutParams);
        searchButton.setLayoutParams(layoutParams);
        settingsButton.setLayoutParams(layoutParams);
        infoButton.setLayoutParams(layoutParams);
        deleteButton.setLayoutParams(layoutParams);
        exitButton.setLayoutParams(layoutParams);

        // Visibility is only ever raised here; buttons not listed keep whatever visibility the
        // layout gives them. Info is handled here, unlike in setButtonVisible.
        if (enabledActions != null) {
            for (NavigationButton action : enabledActions) {
                switch (action) {
                    case Back:
                        backButton.setVisibility(View.VISIBLE);
                        break;
                    case Edit:
                        editButton.setVisibility(View.VISIBLE);
                        break;
                    case Search:
                        searchButton.setVisibility(View.VISIBLE);
                        break;
                    case Settings:
                        settingsButton.setVisibility(View.VISIBLE);
                        break;
                    case Delete:
                        deleteButton.setVisibility(View.VISIBLE);
                        break;
                    case Exit:
                        exitButton.setVisibility(View.VISIBLE);
                        break;
                    case FastPlay:
                        fastPlayButton.setVisibility(View.VISIBLE);
                        break;
                    case Info:
                        infoButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }

        // The integer given to each listener selects its branch. In NavigationBarClickListener, 0
        // means Back and 1 means Delete; in NavigationBarFastPlayListener, 0 means FastPlay and 1
        // means the exit confirmation.
        backButton.setOnClickListener(new NavigationBarClickListener(this, 0));
        fastPlayButton.setOnClickListener(new NavigationBarFastPlayListener(this, 0));
        editButton.setOnClickListener(new ui.ScreenButtonClickListener(this, 7));
        searchButton.setOnClickListener(new ClickActionHandler(this, 3));
        settingsButton.setOnClickListener(new ActionClickListener(this, 1));
        infoButton.setOnClickListener(new ButtonClickHandler(this, 5));
        deleteButton.setOnClickListener(new NavigationBarClickListener(this, 1));
        exitButton.setOnClickListener(new NavigationBarFastPlayListener(this, 1));

        return rootView;
    }

    /**
     * Logs a fixed trace line, then starts the activity unless the intent is null.
     */
    public static void startActivitySafely(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The dialog callbacks for exit requests and ignored actions do nothing; only onActionSelected
     * acts.
     */
    @Override
    public final void onExitRequested() {

    }

    @Override
    public final void onActionIgnored(ActionType action) {

    }

    /**
     * Compares the typed text with the password stored by onResponse. A null stored password never
     * matches, so the wrong-password message shows. textFieldValue must not be null, because
     * equals is called on it. Actions other than the two access checks are ignored.
     */
    @Override
    public final void onPasswordChecked(String textFieldValue, ActionType action) {
        switch (action) {
            case CheckAccessPass:
                // Password entered to open the settings screen
                if (textFieldValue.equals(password)) {
                    // Loading is shown just before settings is launched and is not hidden in this
                    // method.
                    DialogHelper.showLoading(rootView.getContext(), getString(R.string.loading), getString(R.string.loading));
                    startActivitySafely(this, new Intent(rootView.getContext(), SettingsActivity.class));
                } else {
                    DialogHelper.showMessage(rootView.getContext(), getString(R.string.warning), getString(R.string.wrong_password), null);
                }
                break;
            case CheckAccessPassEdit:
                // Password entered to unlock editing
                if (textFieldValue.equals(password)) {
                    actionListener.onAction(ActionType.Edit);
                } else {
                    DialogHelper.showMessage(rootView.getContext(), getString(R.string.warning), getString(R.string.wrong_password), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reached when the exit confirmation is accepted. The action value is not checked, and
     * finishAffinity closes this activity and those below it in the task that share its affinity.
     */
    @Override
    public final void onActionSelected(ActionType action) {
        getActivity().finishAffinity();
    }

    @Override
    public final void onResponse(Object response) {
        // Responses of any other type are ignored.
        if (response instanceof SettingsResult) {
            SettingsResult httpResponse = (SettingsResult) response;
            // The loading overlay goes before a password dialog or message, so a wrong or
            // cancelled password leaves the screen usable.
            DialogHelper.hideLoading();
            // Only a status of 1 counts as success; anything else shows a generic error together
            // with the response's message.
            if (httpResponse.status == 1) {
                SettingsData userLoginData = httpResponse.data;
                // The branches depend on the parental flag and the requested action. With parental
                // control off, settings opens or Edit is sent at once. With it on, the password is
                // saved and a dialog asks for it, and the result arrives in onPasswordChecked. Any
                // other action shows nothing.
                if (!userLoginData.isEnabledParentalControl && httpResponse.action == ActionType.CheckAccessPass) {
                    DialogHelper.showLoading(rootView.getContext(), getString(R.string.loading), getString(R.string.loading));
                    startActivitySafely(this, new Intent(rootView.getContext(), SettingsActivity.class));
                } else if (!userLoginData.isEnabledParentalControl && httpResponse.action == ActionType.CheckAccessPassEdit) {
                    DialogHelper.hideLoading();
                    actionListener.onAction(ActionType.Edit);
                } else if (httpResponse.action == ActionType.CheckAccessPass) {
                    password = userLoginData.parentalControlPassword;
                    // The dialog gets this fragment as its listener along with the same action, so
                    // the typed value comes back tagged for the right check.
                    DialogHelper.showPasswordDialog(rootView.getContext(), getString(R.string.parental_control), getString(R.string.password), true, this, "", ActionType.CheckAccessPass, 10);
                } else if (httpResponse.action == ActionType.CheckAccessPassEdit) {
                    password = userLoginData.parentalControlPassword;
                    DialogHelper.showPasswordDialog(rootView.getContext(), getString(R.string.parental_control), getString(R.string.password), true, this, "", ActionType.CheckAccessPassEdit, 10);
                }
            } else {
                DialogHelper.showMessage(rootView.getContext(), getString(R.string.warning), getString(R.string.unknown_error), httpResponse.message);
            }
        }
    }
}
