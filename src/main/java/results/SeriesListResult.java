/*
 * Result event whose episode list starts empty rather than null, ready to be filled.
 */
package results;

import app.models.Episode;
import java.util.ArrayList;

// Episodes of a series.
public class SeriesListResult extends ResultEvent {
    public ArrayList<Episode> episodes = new ArrayList<>();
}
