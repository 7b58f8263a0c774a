/*
 * Wraps one PlaybackReport for a resume-position lookup.
 */
package app.requests;

import app.models.PlaybackReport;

// Looks up a resume position.
public class LastTimePlayedQuery {
    public PlaybackReport lastTimePlayed;
}
