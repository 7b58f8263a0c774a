/*
 * Performs a blocking HTTP request described by an HttpRequest and always returns an HttpResponse
 * instead of throwing. Up to five redirects are followed by hand, and each hop opens a new
 * connection that repeats the method, headers and body. A 2xx response is read fully as UTF-8 text
 * into body. Every failure leaves a result code and an error text. The calling thread waits up to
 * the connect and read timeouts.
 */
package app.database;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import requests.HttpRequest;
import response.HttpResponse;

/**
 * Runs one HTTP call and maps its outcome to the app's result codes: 1 for a 2xx answer (body =
 * the text), 13 for 401/403, 5 for any other status, 7 for a bad URL, 10 when the host cannot be
 * reached, 11 for other socket errors, 12 for a timeout and 2 for anything else.
 */
public final class HttpClient {

    public static HttpResponse execute(HttpRequest request) {
        HttpResponse response = new HttpResponse();
        try {
            URL url = new URL(request.url);
            // Redirects are followed here because ProfileService switches them off for every
            // HttpURLConnection in the process.
            for (int redirects = 0; ; redirects++) {
                // The scheme is checked on every hop, so a redirect to a non-web scheme also ends
                // with code 7 rather than a failed cast below.
                if (!url.getProtocol().equals("http") && !url.getProtocol().equals("https")) {
                    response.code = 7;
                    response.error = "Unsupported URL: " + url;
                    return response;
                }
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // A null method means GET. The method, headers and body are sent again on every
                // redirect hop.
                connection.setRequestMethod(request.method == null ? "GET" : request.method);
                if (request.headers != null) {
                    for (Map.Entry<String, String> header : request.headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // The body is always encoded as UTF-8, and writing it turns on output for the
                // connection.
                if (request.body != null) {
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // A 3xx without a Location, or one reached after five redirects, falls through to
                // the status branch and returns code 5. Example: the sixth 302 in a row arrives
                // with redirects at 5 and returns "HTTP 302".
                if (status >= 300 && status < 400 && location != null && redirects < 5) {
                    // A relative Location is resolved against the current URL, so a bare path
                    // keeps the current scheme and host.
                    url = new URL(url, location);
                    connection.disconnect();
                    continue;
                }
                if (status >= 200 && status < 300) {
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    response.body = bytes.toString("UTF-8");
                    response.code = 1;
                } else {
                    // Every non-2xx status that is not followed lands here. 401 and 403 get their
                    // own code, so a refused login is told apart from other server errors.
                    response.code = status == 401 || status == 403 ? 13 : 5;
                    response.error = "HTTP " + status;
                }
                connection.disconnect();
                return response;
            }
        } catch (MalformedURLException e) {
            response.code = 7;
            response.error = e.toString();
        } catch (UnknownHostException | ConnectException e) {
            response.code = 10;
            response.error = e.toString();
        } catch (SocketTimeoutException e) {
            response.code = 12;
            response.error = e.toString();
        } catch (SocketException e) {
            response.code = 11;
            response.error = e.toString();
        } catch (Exception e) {
            response.code = 2;
            response.error = e.toString();
        }
        return response;
    }
}
