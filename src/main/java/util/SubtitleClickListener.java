package util;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.player.ChannelPlayerFragment;
import app.profile.ProfileFormFragment;

/**
 * k 3: a = the player's subtitle button, b = the track titles; shows them in a popup and
 * applies the chosen one. Other k: a colour button of the profile colour dialog (a = the form,
 * b = the dialog).
 */
public final class SubtitleClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final int k;
    public final Object a;
    public final Object b;

    public SubtitleClickListener(int k, Object a, Object b) {
        this.k = k;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void onClick(View view) {
        switch (k) {
            case 0:
                ((ProfileFormFragment) a).setButtonColor(12);
                ((AlertDialog) b).dismiss();
                break;
            case 1:
                ((ProfileFormFragment) a).setButtonColor(18);
                ((AlertDialog) b).dismiss();
                break;
            case 2:
                ((ProfileFormFragment) a).setButtonColor(5);
                ((AlertDialog) b).dismiss();
                break;
            case 3:
                TrackClickListener.showTracks(view, a, b, this);
                break;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ChannelPlayerFragment.playerFragment.selectSubtitle(item.getTitle().toString());
        return true;
    }
}
