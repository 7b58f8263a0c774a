/*
 * One OnClickListener type serves several screens, picked by kind. Kind 2 leaves GroupActivity for
 * SubGroupActivity in TV mode, kind 3 opens a mail composer, and any other kind does nothing.
 */
package player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvodor.playmyiptv.view.GroupActivity;
import com.jalvodor.playmyiptv.view.InfoActivity;
import com.jalvodor.playmyiptv.view.SubGroupActivity;
import com.red.reddomiptv.R;

import state.AppState;
import util.DialogHelper;

/**
 * Handles one click per kind. The target must be the type that kind casts to, or the cast throws.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActivityClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                // TV button once the portal channels are loaded: opens the TV categories.
                GroupActivity activity = (GroupActivity) target;
                // The loading dialog is shown before the switch, so it appears while the next
                // screen starts.
                DialogHelper.showLoading(activity, activity.getString(R.string.loading), activity.getString(R.string.loading));
                // The TV mode travels in static AppState, not in the Intent.
                AppState.contentType = 1;
                activity.startActivity(new Intent(activity, SubGroupActivity.class));
                // Finishing removes GroupActivity from the back stack, so Back from
                // SubGroupActivity does not return to it.
                activity.finish();
                break;
            }
            case 3: {
                InfoActivity activity = (InfoActivity) target;
                // ACTION_SENDTO with a mailto: Uri is answered only by mail apps, and the address
                // comes from a string resource.
                activity.startActivity(new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + activity.getString(R.string.contact_email))));
                break;
            }
        }
    }
}
