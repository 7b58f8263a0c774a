/*
 * Serves two roles chosen by kind. Kinds 0 to 2 are colour buttons that call setButtonColor on the
 * form and dismiss the dialog. Kind 3 opens the subtitle track popup through
 * TrackClickListener.showTracks and handles the chosen entry in onMenuItemClick.
 */
package util;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.player.ChannelPlayerFragment;
import app.profile.ProfileFormFragment;

/**
 * Kind 3: target = the player's subtitle button, data = the track titles; shows them in a popup and
 * applies the chosen one. Other kinds: a colour button of the profile colour dialog (target = the
 * form, data = the dialog).
 */
public final class SubtitleClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public SubtitleClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 2 cast target and data. Passing the player button or a title list here throws
        // ClassCastException.
        switch (kind) {
            case 0:
                ((ProfileFormFragment) target).setButtonColor(12);
                ((AlertDialog) data).dismiss();
                break;
            case 1:
                ((ProfileFormFragment) target).setButtonColor(18);
                ((AlertDialog) data).dismiss();
                break;
            case 2:
                ((ProfileFormFragment) target).setButtonColor(5);
                ((AlertDialog) data).dismiss();
                break;
            case 3:
                // Passing this as the menu listener sends a subtitle choice back to
                // onMenuItemClick below rather than to the audio handler.
                TrackClickListener.showTracks(view, target, data, this);
                break;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The chosen item's title is the track name, and it goes to the static playerFragment.
        // Returning true marks the click as handled.
        ChannelPlayerFragment.playerFragment.selectSubtitle(item.getTitle().toString());
        return true;
    }
}
