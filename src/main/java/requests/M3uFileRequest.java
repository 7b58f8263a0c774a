/*
 * Input holding the profile of an M3U-file playlist that is to be opened.
 */
package requests;

import com.jalvodor.playmyiptv.business.models.Profile;

// Opens an M3U file profile.
public class M3uFileRequest {
    public Profile profile;
}
