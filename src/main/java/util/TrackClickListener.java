/*
 * Serves two roles chosen by kind. Kinds 0 to 3 are colour buttons that call setButtonColor on the
 * form and dismiss the dialog. Kind 4 shows the audio track titles in a popup menu anchored on the
 * player's button, and the chosen title goes to selectAudio. showTracks is shared with
 * SubtitleClickListener, which passes itself as the menu listener so its choices reach
 * selectSubtitle instead.
 */
package util;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.red.reddomiptv.R;

import java.util.ArrayList;

import app.player.ChannelPlayerFragment;
import app.profile.ProfileFormFragment;

/**
 * Kind 4: target = the player's audio button, data = the track titles; shows them in a popup and
 * applies the chosen one. Other kinds: a colour button of the profile colour dialog (target = the
 * form, data = the dialog).
 */
public final class TrackClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public TrackClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 3 require target to be the form and data the dialog. Any kind outside 0 to 4
        // does nothing and leaves the dialog open.
        switch (kind) {
            case 0:
                ((ProfileFormFragment) target).setButtonColor(11);
                ((AlertDialog) data).dismiss();
                break;
            case 1:
                ((ProfileFormFragment) target).setButtonColor(17);
                ((AlertDialog) data).dismiss();
                break;
            case 2:
                ((ProfileFormFragment) target).setButtonColor(4);
                ((AlertDialog) data).dismiss();
                break;
            case 3:
                ((ProfileFormFragment) target).setButtonColor(10);
                ((AlertDialog) data).dismiss();
                break;
            case 4:
                showTracks(view, target, data, this);
                break;
        }
    }

    // The track titles in a popup on the button; the chosen one goes to the listener.
    static void showTracks(View view, Object button, Object titles, PopupMenu.OnMenuItemClickListener listener) {
        // The wrapper applies the popup theme to the menu only, so the popup style can differ from
        // the screen's.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(),
                R.style.Theme_PlayMyIPTV_PopupWindow);
        // button must be an ImageButton and titles an ArrayList of strings, otherwise the casts
        // throw.
        PopupMenu popup = new PopupMenu(wrapper, (ImageButton) button);
        // Each title becomes one menu item whose title is the text passed back on selection. An
        // empty list adds no track items.
        for (String title : (ArrayList<String>) titles) {
            popup.getMenu().add(title);
        }
        // Items from menu_popup are inflated after the titles, so they appear below the track
        // entries.
        popup.inflate(R.menu.menu_popup);
        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The chosen item's title is the track name, and it goes to the static playerFragment.
        // Returning true marks the click as handled.
        ChannelPlayerFragment.playerFragment.selectAudio(item.getTitle().toString());
        return true;
    }
}
