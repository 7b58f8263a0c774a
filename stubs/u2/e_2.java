// Stand-in for the licence library's scroll restorer: scrolls the licence text back to the saved position.
package u2;

import com.google.android.gms.oss.licenses.OssLicensesActivity;

import app.handler.TaskHandler;

public final class e_2 implements Runnable {
    public final TaskHandler handler;

    public e_2(TaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        OssLicensesActivity activity = (OssLicensesActivity) handler.owner;
        activity.d.scrollTo(0, activity.f);
    }
}
