/*
 * Click listener that, for kind 1, treats its target as an InfoActivity and starts an ACTION_VIEW
 * intent on the URL read from the web_site_url string resource, so the system hands the link to
 * whatever app handles it. Any other kind does nothing.
 */
package player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvodor.playmyiptv.view.InfoActivity;
import com.red.reddomiptv.R;

/**
 * Kind 1: opens the web site.
 */
public final class WebsiteClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public WebsiteClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                // The target must be an InfoActivity, or this cast throws ClassCastException.
                InfoActivity activity = (InfoActivity) target;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.web_site_url))));
                break;
        }
    }
}
