package responses;

import app.models.LoginData;
import results.ResultEvent;
import types.ActionType;

// The Settings row; action is copied from the request.
public class InitResponse2 extends ResultEvent {
    public LoginData data = new LoginData();
    public ActionType action;
}
