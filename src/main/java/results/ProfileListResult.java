/*
 * Result event carrying the stored profiles as a list of Profile objects.
 */
package results;

import com.jalvodor.playmyiptv.business.models.Profile;
import java.util.ArrayList;

// All profiles.
public class ProfileListResult extends ResultEvent {
    public ArrayList<Profile> profiles;
}
