/*
 * Click listener for kind 4 that toggles the favourite status of the row chosen in ItemActivity.
 * It reads the static selectedIndex and channelList, and the favorite flag of that channel decides
 * whether the activity's remove or add method is called with the index. Other kinds do nothing.
 */
package ui.player;

import android.view.View;

import com.jalvodor.playmyiptv.view.ItemActivity;

/**
 * Kind 4: the favourites button removes the selected row from the favourites when it is one,
 * otherwise adds it. Nothing happens while no row is selected.
 */
public final class FavoriteClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public FavoriteClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                ItemActivity activity = (ItemActivity) target;
                if (ItemActivity.selectedIndex >= 0) {
                    if (ItemActivity.channelList.get(ItemActivity.selectedIndex).favorite)
                        activity.removeFromFavorites(ItemActivity.selectedIndex);
                    else
                        activity.addToFavorites(ItemActivity.selectedIndex);
                }
                break;
        }
    }
}
