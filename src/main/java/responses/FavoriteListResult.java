/*
 * Result event carrying favourite rows as RawChannel objects, with its status inherited from
 * ResultEvent.
 */
package responses;

import app.models.RawChannel;
import java.util.ArrayList;
import results.ResultEvent;

// Favourite rows.
public class FavoriteListResult extends ResultEvent {
    public ArrayList<RawChannel> data;
}
