/*
 * Result event for a profile export, carrying the written file's path as text.
 */
package results;

// Profiles exported to path.
public class ProfileExportResult extends ResultEvent {
    public String path;
}
