/*
 * Input pairing an Xtream profile with the channel whose short EPG is fetched.
 */
package requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// Xtream short EPG.
public class XtreamEpgRequest {
    public Profile profile;
    public Channel channel;
}
