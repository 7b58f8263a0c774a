/*
 * Hands the chosen popup entry's title to the current player's selectResolution, which parses its
 * leading track number; returning true marks the click handled.
 */
package app.player;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class ChannelMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ChannelPlayerFragment.playerFragment.selectResolution(item.getTitle().toString());
        return true;
    }
}
