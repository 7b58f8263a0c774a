/*
 * Records what a profile last played, down to section, category, item and episode.
 */
package app.models;

// The LastItemPlayed row.
public class PlaybackInfo {
    public long profileId;
    // Section 1..4, 0 none.
    public int groupType;
    public String subGroupId;
    public long itemId;
    // Episode label of a series item, else null.
    public String subItemId;
}
