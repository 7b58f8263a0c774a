/*
 * Stores where playback stopped for a profile's item or for a fast-play URL or path, and which
 * player was used.
 */
package app.models;

// One LastTimePlayed row: a resume position.
public class PlaybackReport {
    public long id;
    public boolean isFastPlay;
    public String fastPlayUrlOrPath;
    public long profileId;
    public int groupType;
    public String subGroupId;
    public long itemId;
    public String subItemId;
    // Position 0..1.
    public float lastPoint;
    // 1 VLC, 2 ExoPlayer.
    public int videoPlayer;
}
