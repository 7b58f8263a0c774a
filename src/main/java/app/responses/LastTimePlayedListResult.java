/*
 * ResultEvent carrying a list of PlaybackReport rows in data.
 */
package app.responses;

import app.models.PlaybackReport;
import java.util.ArrayList;
import results.ResultEvent;

// All resume positions, newest first.
public class LastTimePlayedListResult extends ResultEvent {
    public ArrayList<PlaybackReport> data;
}
