package results;

// Profile created; profileId is the new row id.
public class ErrorEvent extends ResultEvent {
    public long profileId;
}
