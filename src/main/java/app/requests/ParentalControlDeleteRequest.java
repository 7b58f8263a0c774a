/*
 * Identifies parental-control rows by profile, section type, category id and an optional channel.
 */
package app.requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// Deletes a parental-control row; channel null = whole category.
public class ParentalControlDeleteRequest {
    public Profile profile;
    public int groupType;
    public String subGroupId;
    public Channel channel;
}
