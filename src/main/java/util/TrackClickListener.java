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
 * k 4: a = the player's audio button, b = the track titles; shows them in a popup and
 * applies the chosen one. Other k: a colour button of the profile colour dialog (a = the form,
 * b = the dialog).
 */
public final class TrackClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final int k;
    public final Object a;
    public final Object b;

    public TrackClickListener(int k, Object a, Object b) {
        this.k = k;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void onClick(View view) {
        switch (k) {
            case 0:
                ((ProfileFormFragment) a).setButtonColor(11);
                ((AlertDialog) b).dismiss();
                break;
            case 1:
                ((ProfileFormFragment) a).setButtonColor(17);
                ((AlertDialog) b).dismiss();
                break;
            case 2:
                ((ProfileFormFragment) a).setButtonColor(4);
                ((AlertDialog) b).dismiss();
                break;
            case 3:
                ((ProfileFormFragment) a).setButtonColor(10);
                ((AlertDialog) b).dismiss();
                break;
            case 4:
                showTracks(view, a, b, this);
                break;
        }
    }

    // The track titles in a popup on the button; the chosen one goes to the listener.
    static void showTracks(View view, Object button, Object titles, PopupMenu.OnMenuItemClickListener listener) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(),
                R.style.Theme_PlayMyIPTV_PopupWindow);
        PopupMenu popup = new PopupMenu(wrapper, (ImageButton) button);
        for (String title : (ArrayList<String>) titles) {
            popup.getMenu().add(title);
        }
        popup.inflate(R.menu.menu_popup);
        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ChannelPlayerFragment.playerFragment.selectAudio(item.getTitle().toString());
        return true;
    }
}
