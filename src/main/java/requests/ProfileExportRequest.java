/*
 * Input holding the destination content Uri that the profile export writes to.
 */
package requests;

import android.net.Uri;

// Exports the profiles to uri.
public class ProfileExportRequest {
    public Uri uri;
}
