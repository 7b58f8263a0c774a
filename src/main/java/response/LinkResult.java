/*
 * Output carrying a status code, the playable URL and any error text.
 */
package response;

// Playable URL of an item.
public class LinkResult {
    public int code;
    public String url;
    public String error;
}
