/*
 * ResultEvent carrying one PlaybackReport in data.
 */
package app.responses;

import app.models.PlaybackReport;
import results.ResultEvent;

// Stored resume position.
public class SeekPositionResponse extends ResultEvent {
    public PlaybackReport data;
}
