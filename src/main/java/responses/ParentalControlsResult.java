/*
 * Result event carrying the parental-control rows of a profile as ParentalControlEntry objects.
 */
package responses;

import app.models.ParentalControlEntry;
import java.util.ArrayList;
import results.ResultEvent;

// Parental-control rows.
public class ParentalControlsResult extends ResultEvent {
    public ArrayList<ParentalControlEntry> data;
}
