// Stand-in for the licence library's resource lookup: the resources of the given package, or this app's own when that package is not installed.
package u2;

import android.content.Context;
import android.content.pm.PackageManager;

public final class c_2 {
    public static d_2 b(Context context, String packageName) {
        try {
            return new d_2(context.getPackageManager().getResourcesForApplication(packageName), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return new d_2(context.getResources(), context.getPackageName());
        }
    }
}
