package responses;

import com.jalvodor.playmyiptv.business.models.Profile;
import results.ResultEvent;

// One profile by id.
public class EditResultEvent extends ResultEvent {
    public Profile profile;
}
