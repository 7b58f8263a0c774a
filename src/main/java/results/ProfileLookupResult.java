/*
 * Result event carrying the Profile found by a lookup on its name.
 */
package results;

import com.jalvodor.playmyiptv.business.models.Profile;

// One profile by name.
public class ProfileLookupResult extends ResultEvent {
    public Profile profile;
}
