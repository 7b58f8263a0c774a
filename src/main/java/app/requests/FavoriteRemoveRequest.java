/*
 * Carries the profile, section type, category id and channel of one favourite.
 */
package app.requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// Removes one favourite.
public class FavoriteRemoveRequest {
    public Profile profile;
    public int groupType;
    public String subGroupId;
    public Channel channel;
}
