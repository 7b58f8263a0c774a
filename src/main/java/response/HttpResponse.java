/*
 * Output of HttpClient.execute; M3uParser.load treats code 1 as success and casts body to String.
 */
package response;

// HTTP result (body is the text), also the LastItemPlayed read (body is the PlaybackInfo).
public class HttpResponse {
    public int code;
    public String error;
    public Object body;
}
