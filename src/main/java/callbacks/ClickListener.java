/*
 * Callbacks for a picked document's Uri and for the end of an action.
 */
package callbacks;

import android.net.Uri;

import types.ActionType;

// Document-picker result: uri is null when nothing usable came back.
public interface ClickListener {
    void onUriResult(ActionType action, Uri uri);

    void onActionFinished(ActionType action);
}
