/*
 * Input holding the URL, as text, that profiles are downloaded and imported from.
 */
package requests;

// Imports profiles from url.
public class UrlImportRequest {
    public String url;
}
