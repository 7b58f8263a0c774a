// Stand-in for the licence library's scroll restorer: scrolls the licence text back to the saved position.
package osslicenses;

import com.google.android.gms.oss.licenses.OssLicensesActivity;

import app.handler.TaskHandler;

public final class LicenseScrollRestorer implements Runnable {
    public final TaskHandler handler;

    public LicenseScrollRestorer(TaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        OssLicensesActivity activity = (OssLicensesActivity) handler.owner;
        activity.scrollView.scrollTo(0, activity.scrollPosition);
    }
}
