/*
 * Plain description of one call. method defaults to GET, and url, body and headers stay null
 * unless they are set.
 */
package requests;

import java.util.HashMap;

// One HTTP call.
public class HttpRequest {
    public String method = "GET";
    public String url;
    public String body;
    public HashMap<String, String> headers;
}
