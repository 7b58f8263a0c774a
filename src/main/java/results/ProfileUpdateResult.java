package results;

// Profile updated.
public class ProfileUpdateResult extends ResultEvent {
}
