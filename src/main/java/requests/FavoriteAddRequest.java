/*
 * Input for adding one channel to a profile's favourites, carrying the group type, the sub-group
 * id and the loaded CategoryGroup list with it.
 */
package requests;

import app.models.CategoryGroup;
import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;
import java.util.ArrayList;

// Adds a favourite.
public class FavoriteAddRequest {
    public Profile profile;
    public int groupType;
    public ArrayList<CategoryGroup> groups;
    public String subGroupId;
    public Channel channel;
}
