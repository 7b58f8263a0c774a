/*
 * Result event carrying the single Profile that was read by its row id.
 */
package responses;

import com.jalvodor.playmyiptv.business.models.Profile;
import results.ResultEvent;

// One profile by id.
public class ProfileLoadResult extends ResultEvent {
    public Profile profile;
}
