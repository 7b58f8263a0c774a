/*
 * A plain holder with no logic. All Changed flags start false, so a new instance marks no column
 * for writing until a flag is set along with its value.
 */
package app.models;

// The Settings row; the defaults are the first-run row. Each "Changed" flag marks a column to
// write in a partial update.
public class SettingsData {
    public boolean loadLastChannel;
    public boolean isEnabledParentalControl;
    public String parentalControlPassword = "";
    // 1 VLC, 2 ExoPlayer.
    public int selectedVideoPlayer = 1;
    // "" is the system default encoding.
    public String selectedSubtitleEncoding = "";
    // 1 dark, 2 light, 3 follow system.
    public int selectedTheme = 1;
    // Epoch seconds of the last ad shown.
    public long lastTimePlayed;
    public boolean loadLastChannelChanged;
    public boolean isEnabledParentalControlChanged;
    public boolean parentalControlPasswordChanged;
    public boolean selectedVideoPlayerChanged;
    public boolean selectedSubtitleEncodingChanged;
    public boolean selectedThemeChanged;
    public boolean lastTimePlayedChanged;
}
