// Stand-in for ExoPlayer's Player, as far as the settings popup of StyledPlayerControlView reaches it.
package media;

import tracks.TrackSelectionSettings;

public interface PlaybackController {
    TrackSelectionSettings getTrackSelectionSettings();

    void setTrackSelectionSettings(TrackSelectionSettings settings);
}
