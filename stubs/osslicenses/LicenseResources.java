// Stand-in for the licence library's resource holder: the resources of the package that holds the licence files, and its name.
package osslicenses;

import android.content.res.Resources;

public final class LicenseResources {
    public final Resources resources;
    public final String packageName;

    public LicenseResources(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }
}
