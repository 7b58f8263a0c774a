/*
 * Inserts the default Settings row through AppDatabaseHelper and reports the outcome as an
 * InitResponse.
 */
package app.profiles;

import android.content.Context;

import app.database.AppDatabaseHelper;
import app.models.SettingsData;
import app.responses.InitResponse;
import app.tasks.SettingsRequest;

import requests.InitRequest;

// Writes the first-run Settings row.
public class StartupManager {
    public Context context;

    public StartupManager(Context context) {
        this.context = context;
    }

    // Inserts the default Settings row. A failure gives status 2 with the exception text.
    public InitResponse initialize(InitRequest request) {
        // The InitResponse made below is replaced by insertSettings' result and is only returned
        // as-is when that call throws.
        SettingsRequest settingsRequest = new SettingsRequest(1);
        settingsRequest.value = new SettingsData();
        InitResponse response = new InitResponse();
        AppDatabaseHelper db = new AppDatabaseHelper(context, 2);
        try {
            response = db.insertSettings(settingsRequest);
            // The database is closed only on success. On failure, endTransaction is tried instead,
            // and any error from it is swallowed so the status 2 response still returns.
            db.closeDatabase();
        } catch (Exception e) {
            response.status = 2;
            response.message = e.toString();
            try {
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
        return response;
    }
}
