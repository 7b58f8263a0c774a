/*
 * Wraps one PlaybackReport to be stored.
 */
package app.requests;

import app.models.PlaybackReport;

// Stores a resume position.
public class PlaybackReportRequest {
    public PlaybackReport lastTimePlayed;
}
