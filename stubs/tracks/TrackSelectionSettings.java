// Stand-in for ExoPlayer's TrackSelectionParameters: the track types with overrides and the disabled track types.
package tracks;

import java.util.HashSet;

public final class TrackSelectionSettings {
    public final HashSet<Integer> overriddenTypes;
    public final HashSet<Integer> disabledTypes;

    public TrackSelectionSettings(HashSet<Integer> overriddenTypes, HashSet<Integer> disabledTypes) {
        this.overriddenTypes = overriddenTypes;
        this.disabledTypes = disabledTypes;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final HashSet<Integer> overriddenTypes;
        private final HashSet<Integer> disabledTypes;

        Builder(TrackSelectionSettings settings) {
            overriddenTypes = new HashSet<>(settings.overriddenTypes);
            disabledTypes = new HashSet<>(settings.disabledTypes);
        }

        public Builder clearOverridesOfType(int trackType) {
            overriddenTypes.remove(trackType);
            return this;
        }

        public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) {
                disabledTypes.add(trackType);
            } else {
                disabledTypes.remove(trackType);
            }
            return this;
        }

        public TrackSelectionSettings build() {
            return new TrackSelectionSettings(overriddenTypes, disabledTypes);
        }
    }
}
