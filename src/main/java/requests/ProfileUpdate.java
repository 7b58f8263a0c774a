/*
 * Input carrying the edited profile; uri holds the newly picked file and is relevant when copyFile
 * is true.
 */
package requests;

import android.net.Uri;
import com.jalvodor.playmyiptv.business.models.Profile;

// Updates a profile; copyFile: a new M3U file was chosen.
public class ProfileUpdate {
    public Profile profile;
    public Uri uri;
    public boolean copyFile;
}
