/*
 * Input pairing an Xtream profile with the series channel whose id selects the episodes to load.
 */
package requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// Xtream series to episode list; channel.id is the series id.
public class XtreamLoadRequest {
    public Profile profile;
    public Channel channel;
}
