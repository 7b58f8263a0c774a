/*
 * Input naming the profile, content type and category whose Xtream streams are listed.
 */
package requests;

import com.jalvodor.playmyiptv.business.models.Profile;

// Xtream streams of one category.
public class StreamRequest {
    public Profile profile;
    public int contentType;
    public String categoryId;
}
