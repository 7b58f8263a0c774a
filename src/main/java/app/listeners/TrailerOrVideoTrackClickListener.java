/*
 * One click listener serves two buttons, chosen by type: the trailer button of an ItemActivity and
 * a button that opens a popup menu of titles. For a trailer it tries the YouTube app URI, then the
 * YouTube watch web page, and shows a warning dialog when neither can start. For the menu it
 * builds a themed PopupMenu, adds the given titles, then the entries of menu_popup, and hands
 * clicks to ChannelMenuClickListener.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import util.DialogHelper;

import com.jalvodor.playmyiptv.view.ItemActivity;
import com.red.reddomiptv.R;
import com.safedk.android.utils.Logger;

import app.player.ChannelMenuClickListener;

import java.util.ArrayList;

import app.models.Channel;

/**
 * What target and data hold depends on type. With 0, target is an ItemActivity and data a Channel
 * whose trailer is opened. With any other value, target is an ImageButton and data a list of menu
 * titles.
 */
public final class TrailerOrVideoTrackClickListener implements View.OnClickListener {

    /**
     * 0 selects the trailer branch; every other value selects the menu branch.
     */
    public final int type;
    public final KeyEvent.Callback target;
    public final Object data;

    public TrailerOrVideoTrackClickListener(KeyEvent.Callback target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                // open the trailer in the YouTube app, falling back to the web page
                Context activity = (ItemActivity) target;
                Channel channel = (Channel) data;
                // A null trailerId still builds both URIs, with the text "null" in place of the
                // id.
                String trailerId = channel.trailerId;
                try {
                    // Both intents are built first. If starting the app intent throws, for example
                    // when no app handles the scheme, the web URL is tried.
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + trailerId));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + trailerId));
                    try {
                        safeStartActivity(activity, appIntent);
                    } catch (Exception e) {
                        // If the web intent also throws, the outer catch shows the not-supported
                        // warning.
                        safeStartActivity(activity, webIntent);
                    }
                } catch (Exception e) {
                    DialogHelper.showMessage(activity, activity.getString(R.string.warning),
                            activity.getString(R.string.not_supported_by_device), null);
                }
                break;
            }
            default: {
                ImageButton button = (ImageButton) target;
                // The unchecked cast fails only when an element is read as a String, not here.
                ArrayList<String> items = (ArrayList<String>) data;
                // The popup takes its theme from a wrapper around the clicked view's context, not
                // the target's.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(v.getContext(),
                        R.style.Theme_PlayMyIPTV_PopupWindow);
                PopupMenu popup = new PopupMenu(wrapper, button);
                // Entries keep the list order. An empty list leaves only what menu_popup adds.
                for (String item : items) {
                    popup.getMenu().add(item);
                }
                // The menu_popup entries are added to the same menu after the titles.
                popup.inflate(R.menu.menu_popup);
                popup.setOnMenuItemClickListener(new ChannelMenuClickListener());
                popup.show();
                break;
            }
        }
    }

    /**
     * Same null-skipping helper as in ItemClickListener.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped silently. Any exception from startActivity reaches the caller,
        // and the trailer branch relies on that to fall back.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
