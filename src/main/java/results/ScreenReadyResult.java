package results;

// Empty answer to ScreenReadyRequest.
public class ScreenReadyResult extends ResultEvent {
}
