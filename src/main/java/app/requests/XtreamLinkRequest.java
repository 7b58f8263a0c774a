/*
 * Holds only the stream file name that an Xtream link is built from.
 */
package app.requests;

// Xtream play link of a stream file ("id.ext").
public class XtreamLinkRequest {
    public String streamFile;
}
