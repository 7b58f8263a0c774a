/*
 * Result event whose SettingsData starts non-null, plus the ActionType that tells the receiver
 * which flow made the request.
 */
package responses;

import app.models.SettingsData;
import results.ResultEvent;
import types.ActionType;

// The Settings row; action is copied from the request.
public class SettingsResult extends ResultEvent {
    public SettingsData data = new SettingsData();
    public ActionType action;
}
