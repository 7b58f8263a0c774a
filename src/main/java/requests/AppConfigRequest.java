/*
 * Input whose only field is the ActionType that the caller wants handed back.
 */
package requests;

import types.ActionType;

// Reads the Settings row; action is echoed in the result.
public class AppConfigRequest {
    public ActionType action;
}
