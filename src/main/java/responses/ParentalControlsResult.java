package responses;

import app.models.FavoriteEntry;
import java.util.ArrayList;
import results.ResultEvent;

// Parental-control rows.
public class ParentalControlsResult extends ResultEvent {
    public ArrayList<FavoriteEntry> data;
}
