package results;

// Profiles imported from a URL.
public class UrlImportResult extends ResultEvent {
}
