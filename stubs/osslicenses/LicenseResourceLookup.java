// Stand-in for the licence library's resource lookup: the resources of the given package, or this app's own when that package is not installed.
package osslicenses;

import android.content.Context;
import android.content.pm.PackageManager;

public final class LicenseResourceLookup {
    public static LicenseResources find(Context context, String packageName) {
        try {
            return new LicenseResources(context.getPackageManager().getResourcesForApplication(packageName), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return new LicenseResources(context.getResources(), context.getPackageName());
        }
    }
}
