/*
 * Result event describing a VLC player: hasVideo reports whether there is a video stream, and
 * three string lists hold the audio, subtitle and video tracks.
 */
package results;

import java.util.ArrayList;

// VLC track information: url is the video size "WxH", tracks are "<id> -- <name>".
public class PlayerTracksResult extends ResultEvent {
    public String url;
    public boolean hasVideo;
    public ArrayList<String> audioTracks;
    public ArrayList<String> subtitleTracks;
    public ArrayList<String> videoTracks;
}
