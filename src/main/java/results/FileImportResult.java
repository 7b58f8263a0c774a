package results;

// Profiles imported from a file.
public class FileImportResult extends ResultEvent {
}
