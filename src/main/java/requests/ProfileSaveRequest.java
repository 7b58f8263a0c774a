/*
 * Input pairing the data of the new profile with the M3U file Uri picked for it.
 */
package requests;

import android.net.Uri;
import com.jalvodor.playmyiptv.business.models.Profile;

// Creates a profile; uri is the chosen M3U file.
public class ProfileSaveRequest {
    public Profile profile;
    public Uri uri;
}
