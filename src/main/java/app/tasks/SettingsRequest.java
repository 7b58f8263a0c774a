/*
 * A kind number and an untyped value; the no-argument constructor leaves kind at 0.
 */
package app.tasks;

// Holds the value passed to AppDatabaseHelper.insertSettings/updateSettings.
public class SettingsRequest {
    public int kind;
    public Object value;

    public SettingsRequest() {
    }

    public SettingsRequest(int kind) {
        this.kind = kind;
    }
}
