/*
 * Input holding the content Uri that profiles are read from during an import.
 */
package requests;

import android.net.Uri;

// Imports profiles from uri.
public class FileImportRequest {
    public Uri uri;
}
