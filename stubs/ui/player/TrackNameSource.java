// Stand-in for ExoPlayer UI's TrackNameProvider.
package ui.player;

import com.google.android.exoplayer2.Format;

public interface TrackNameSource {
    String getTrackName(Format format);
}
