/*
 * Input pairing a profile and a channel with a section number for a MAC play link.
 */
package requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// MAC play link.
public class MacPlayRequest {
    public Profile profile;
    public Channel channel;
    public int section;
}
