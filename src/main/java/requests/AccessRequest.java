/*
 * Input for a parental-lock change: locked chooses between setting and clearing the lock, and
 * password carries the entered password along with it.
 */
package requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// Sets or clears a parental lock on one item, or on the whole category when channel is null.
public class AccessRequest {
    public Profile profile;
    public int contentType;
    public String categoryId;
    public Channel channel;
    public boolean locked;
    public String password;
}
