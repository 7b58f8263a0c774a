/*
 * Input for M3uParser.load, which downloads profile.Url and parses it into four groups.
 */
package requests;

import com.jalvodor.playmyiptv.business.models.Profile;

// Opens an M3U URL profile.
public class M3uUrlRequest {
    public Profile profile;
}
