/*
 * Input pairing a portal profile with the channel whose short EPG is requested.
 */
package requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// MAC short EPG.
public class MacChannelInfoRequest {
    public Profile profile;
    public Channel channel;
}
