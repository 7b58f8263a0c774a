// Stand-in for the licence library's resource holder: the resources of the package that holds the licence files, and its name.
package u2;

import android.content.res.Resources;

public final class d_2 {
    public final Resources a;
    public final String b;

    public d_2(Resources a, String b) {
        this.a = a;
        this.b = b;
    }
}
