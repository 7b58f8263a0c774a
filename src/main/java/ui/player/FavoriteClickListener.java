/*
 * Click listener for kind 4 that passes ChannelPlayerFragment.currentIndex to removeFavorite on
 * its target fragment. The index therefore comes from the fragment's shared static field, not from
 * the clicked view. Other kinds do nothing.
 */
package ui.player;

import android.view.View;

import app.player.ChannelPlayerFragment;

/**
 * Kind 4: the favourite-on button removes the current channel from the favourites.
 */
public final class FavoriteClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public FavoriteClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                ((ChannelPlayerFragment) target).removeFavorite(ChannelPlayerFragment.currentIndex);
                break;
        }
    }
}
