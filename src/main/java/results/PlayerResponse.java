package results;

// Empty answer to GroupsRequest.
public class PlayerResponse extends ResultEvent {
}
