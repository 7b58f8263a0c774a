package app.profile;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultLauncher;

import util.DialogHelper;

import state.AppState;

import com.red.reddomiptv.R;

import types.ActionType;

public final class ParentalControlCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ProfileFormFragment fragment;

    public ParentalControlCheckedListener(ProfileFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ProfileFormFragment host = fragment;
        ActivityResultLauncher<Intent> launcher = ProfileFormFragment.fileChooserLauncher;
        boolean parentalControlEnabled = AppState.parentalEnabled;
        if (parentalControlEnabled || !isChecked) {
        } else {
            host.parentalSwitch.setChecked(false);
            DialogHelper.showConfirmDialog(host.rootView.getContext(), host.getString(R.string.enable_parental_control), host.getString(R.string.enable_parental_control_message), host.fragment, ActionType.GoToSettings);
        }
    }
}
