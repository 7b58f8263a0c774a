package app.tasks;

// Holds the value passed to AppDatabaseHelper.insertSettings/updateSettings.
public class AsyncRequest {
    public int kind;
    public Object value;

    public AsyncRequest() {
    }

    public AsyncRequest(int kind) {
        this.kind = kind;
    }
}
