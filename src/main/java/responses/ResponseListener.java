/*
 * Callback that receives the result as a plain Object, so each implementation casts it to the type
 * it expects.
 */
package responses;

// Receives the result of a RequestTask on the UI thread.
public interface ResponseListener {
    void onResponse(Object result);
}
