package results;

// Profile deleted.
public class DeleteResultEvent extends ResultEvent {
}
