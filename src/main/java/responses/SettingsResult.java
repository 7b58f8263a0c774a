package responses;

import app.models.LoginData;
import results.ResultEvent;
import types.ActionType;

// The Settings row; action is copied from the request.
public class SettingsResult extends ResultEvent {
    public LoginData data = new LoginData();
    public ActionType action;
}
