/*
 * Profile, section type, category id and optional channel of a parental-control row, plus its
 * isEnabled flag.
 */
package app.requests;

import app.models.Channel;
import com.jalvodor.playmyiptv.business.models.Profile;

// Inserts a parental-control row; channel null = whole category.
public class ParentalControlRequest {
    public Profile profile;
    public int groupType;
    public String subGroupId;
    public Channel channel;
    public boolean isEnabled;
}
