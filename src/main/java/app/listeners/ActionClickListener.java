/*
 * Handles a click in one of three ways, chosen by the type given to the constructor, and casts
 * target to the class that way needs. Type 0 logs a Flurry content event. It then opens a folder
 * chooser when DialogHelper reports permission, or asks for permission with request code 88. Type
 * 1 shows a loading dialog and runs a RequestTask carrying an AppConfigRequest with action
 * CheckAccessPass. Every other type opens a color-picker dialog whose twenty buttons each get a
 * numbered suffix and a listener bound to the form and that dialog.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import util.DialogButtonListener;
import util.DialogClickListener;
import util.DialogHelper;
import util.DialogItemListener;
import util.DialogOptionListener;
import util.SubtitleClickListener;
import util.TrackClickListener;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.jalvodor.playmyiptv.view.FastPlayActivity;
import com.red.reddomiptv.R;

import app.profile.NavigationBarFragment;
import app.profile.ProfileFormFragment;

import types.ActionType;
import requests.AppConfigRequest;
import util.RequestTask;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Only 0 and 1 are matched, so any other value, including a
     * negative one, reaches the color-picker branch.
     */
    public final int type;
    /**
     * Must match type: a FastPlayActivity for 0, a NavigationBarFragment for 1, and a
     * ProfileFormFragment otherwise. A mismatch is not caught here but throws ClassCastException
     * at the cast in onClick.
     */
    public final Object target;

    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                FastPlayActivity activity = (FastPlayActivity) target;
                // Logged on every click, before the permission check, with content name
                // FastPlayActivity and content type Folder.
                FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,new FlurryEvent.Params().putString(FlurryEvent.Param.CONTENT_NAME, "FastPlayActivity").putString(FlurryEvent.Param.CONTENT_TYPE, "Folder"));
                if (DialogHelper.hasPermission(activity)) {
                    // activity is passed both as the context and as the last argument, and its
                    // folderSelectLauncher is the launcher handed to the chooser.
                    DialogHelper.showFileChooser(activity, false, true, null, null, activity.folderSelectLauncher, ActionType.FolderSelect, activity);
                } else {
                    // This click opens nothing more when permission is missing. 88 is the request
                    // code passed on, so any handling of the result must look for that same code.
                    DialogHelper.requestPermission(activity, 88);
                }
                break;
            }
            case 1: {
                NavigationBarFragment fragment = (NavigationBarFragment) target;
                // Progress is shown before the request starts. fragment is set as the task's callback,
                // so it must be of the type RequestTask expects.
                DialogHelper.showLoading(fragment.rootView.getContext(), fragment.getString(R.string.loading), fragment.getString(R.string.loading));
                // A new task and request are built on each click, so repeated clicks start
                // separate requests.
                RequestTask task = new RequestTask();
                task.callback = fragment;
                AppConfigRequest req = new AppConfigRequest();
                req.action = ActionType.CheckAccessPass;
                task.execute(fragment.rootView.getContext(), req);
                break;
            }
            default: {
                ProfileFormFragment form = (ProfileFormFragment) target;
                // The activity is used below for inflating and for the dialog builder. If
                // getActivity returns null, the inflate call throws NullPointerException.
                FragmentActivity activity = form.getActivity();
                String name = form.getString(R.string.select_color);
                // hideLoading runs before the picker is built.
                DialogHelper.hideLoading();
                // Inflated with a null parent, so the layout is attached only through setView
                // below.
                View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_color_pick_up, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // Cancelable, so the back key closes the picker without any button being chosen.
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setTitle(name);
                alertDialogBuilder.setView(dialogView);
                AlertDialog alertDialog = alertDialogBuilder.create();
                // The dialog is shown before its buttons are set up. The lookups below still reach
                // the on-screen buttons because dialogView is the view the dialog displays.
                alertDialog.show();
                // Each of the twenty buttons gets the activity, the color string resource, a new
                // StringBuilder and its own suffix, from " 1" for btnColor1 to " 20" for
                // btnColor20. Keep each suffix in step with its button id when adding or removing
                // one.
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 1", dialogView.findViewById(R.id.btnColor1));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 2", dialogView.findViewById(R.id.btnColor2));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 3", dialogView.findViewById(R.id.btnColor3));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 4", dialogView.findViewById(R.id.btnColor4));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 5", dialogView.findViewById(R.id.btnColor5));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 6", dialogView.findViewById(R.id.btnColor6));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 7", dialogView.findViewById(R.id.btnColor7));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 8", dialogView.findViewById(R.id.btnColor8));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 9", dialogView.findViewById(R.id.btnColor9));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 10", dialogView.findViewById(R.id.btnColor10));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 11", dialogView.findViewById(R.id.btnColor11));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 12", dialogView.findViewById(R.id.btnColor12));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 13", dialogView.findViewById(R.id.btnColor13));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 14", dialogView.findViewById(R.id.btnColor14));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 15", dialogView.findViewById(R.id.btnColor15));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 16", dialogView.findViewById(R.id.btnColor16));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 17", dialogView.findViewById(R.id.btnColor17));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 18", dialogView.findViewById(R.id.btnColor18));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 19", dialogView.findViewById(R.id.btnColor19));
                ColorButtonDescription.set(activity, R.string.color, new StringBuilder(), " 20", dialogView.findViewById(R.id.btnColor20));
                // Six listener classes share the twenty buttons, each paired with an integer.
                // DialogClickListener and TrackClickListener each take four values (0 to 3), the
                // other four classes take 0 to 2, and no class and integer pair repeats. For
                // example, btnColor1 gets DialogClickListener with 0, and btnColor16 gets it with
                // 1.
                dialogView.findViewById(R.id.btnColor1).setOnClickListener(new DialogClickListener(form, alertDialog, 0));
                dialogView.findViewById(R.id.btnColor2).setOnClickListener(new DialogOptionListener(form, alertDialog, 1));
                dialogView.findViewById(R.id.btnColor3).setOnClickListener(new DialogClickListener(form, alertDialog, 2));
                // TrackClickListener and SubtitleClickListener take the integer first, before form
                // and dialog, while the other four classes take it last.
                dialogView.findViewById(R.id.btnColor4).setOnClickListener(new TrackClickListener(2, form, alertDialog));
                dialogView.findViewById(R.id.btnColor5).setOnClickListener(new SubtitleClickListener(2, form, alertDialog));
                dialogView.findViewById(R.id.btnColor6).setOnClickListener(new DialogButtonListener(form, alertDialog, 2));
                dialogView.findViewById(R.id.btnColor7).setOnClickListener(new DialogItemListener(form, alertDialog, 2));
                dialogView.findViewById(R.id.btnColor8).setOnClickListener(new DialogOptionListener(form, alertDialog, 2));
                dialogView.findViewById(R.id.btnColor9).setOnClickListener(new DialogClickListener(form, alertDialog, 3));
                dialogView.findViewById(R.id.btnColor10).setOnClickListener(new TrackClickListener(3, form, alertDialog));
                dialogView.findViewById(R.id.btnColor11).setOnClickListener(new TrackClickListener(0, form, alertDialog));
                dialogView.findViewById(R.id.btnColor12).setOnClickListener(new SubtitleClickListener(0, form, alertDialog));
                dialogView.findViewById(R.id.btnColor13).setOnClickListener(new DialogButtonListener(form, alertDialog, 0));
                dialogView.findViewById(R.id.btnColor14).setOnClickListener(new DialogItemListener(form, alertDialog, 0));
                dialogView.findViewById(R.id.btnColor15).setOnClickListener(new DialogOptionListener(form, alertDialog, 0));
                dialogView.findViewById(R.id.btnColor16).setOnClickListener(new DialogClickListener(form, alertDialog, 1));
                dialogView.findViewById(R.id.btnColor17).setOnClickListener(new TrackClickListener(1, form, alertDialog));
                dialogView.findViewById(R.id.btnColor18).setOnClickListener(new SubtitleClickListener(1, form, alertDialog));
                dialogView.findViewById(R.id.btnColor19).setOnClickListener(new DialogButtonListener(form, alertDialog, 1));
                dialogView.findViewById(R.id.btnColor20).setOnClickListener(new DialogItemListener(form, alertDialog, 1));
                break;
            }
        }
    }

}
