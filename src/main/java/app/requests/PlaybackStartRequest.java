package app.requests;

import app.models.PlaybackReport;

// Stores a resume position.
public class PlaybackStartRequest {
    public PlaybackReport lastTimePlayed;
}
