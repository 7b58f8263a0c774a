package results;

// Empty answer to ScreenReadyRequest.
public class PlayerResponse extends ResultEvent {
}
