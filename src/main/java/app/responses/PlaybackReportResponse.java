package app.responses;

import results.ResultEvent;

// Resume position stored, or parental-control rows deleted.
public class PlaybackReportResponse extends ResultEvent {
}
