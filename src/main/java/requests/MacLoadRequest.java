/*
 * Input pairing a portal profile with the series channel that is expanded into its episodes.
 */
package requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// MAC series to episode list.
public class MacLoadRequest {
    public Profile profile;
    public Channel channel;
}
