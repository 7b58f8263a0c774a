/*
 * Builds a display name for a track Format. getTrackName picks video, audio or other, trying the
 * sample MIME type first, then the codecs, then whether dimensions or audio fields are set. It
 * then joins role, resolution and bitrate for video, or language, channel layout and bitrate for
 * audio, or uses the language alone for anything else. joinNonEmpty drops empty parts and combines
 * the rest with a localized list pattern. An empty result becomes the localized unknown string.
 */
package ui.player;

import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.red.reddomiptv.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.Locale;
import java.util.Objects;

/**
 * A helper class for constructing track names for display.
 */
public final class TrackNameFormatter implements TrackNameSource {

    public final Resources resources;

    /**
     * Creates an instance whose track names are formatted with the given resources.
     *
     * @param resources The resources used to retrieve the names of localized track values and to format track names.
     */
    public TrackNameFormatter(Resources resources) {
        // A null Resources fails at construction rather than at the first name lookup.
        this.resources = Objects.requireNonNull(resources);
    }

    @Override
    public final String getTrackName(Format format) {
        // Track types: 2 is video, 1 is audio, -1 is unknown.
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        if (trackType == C.TRACK_TYPE_UNKNOWN) {
            trackType =
                    MimeTypes.getVideoMediaMimeType(format.codecs) != null
                            ? C.TRACK_TYPE_VIDEO
                            : MimeTypes.getAudioMediaMimeType(format.codecs) != null ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_UNKNOWN;
            // Dimensions are checked before audio fields: a format with width 1280 and
            // channelCount 2 but no known codecs is treated as video.
            if (trackType == C.TRACK_TYPE_UNKNOWN && (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE)) {
                trackType = C.TRACK_TYPE_VIDEO;
            } else if (trackType == C.TRACK_TYPE_UNKNOWN && (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE)) {
                trackType = C.TRACK_TYPE_AUDIO;
            }
        }
        String trackName;
        if (trackType == C.TRACK_TYPE_VIDEO) {
            trackName = joinNonEmpty(getRoleLabel(format), getResolutionLabel(format), getBitrateLabel(format));
        } else if (trackType == C.TRACK_TYPE_AUDIO) {
            // The language label already includes any role labels, so audio names show roles
            // there.
            trackName = joinNonEmpty(getLanguageLabel(format), getChannelCountLabel(format), getBitrateLabel(format));
        } else {
            trackName = getLanguageLabel(format);
        }
        // For example, an audio track with no language, role, label, channel count or bitrate gets
        // the unknown string.
        return trackName.length() == 0 ? resources.getString(R.string.exo_track_unknown) : trackName;
    }

    private String getResolutionLabel(Format format) {
        // Both dimensions are required: width 1920 with no height gives an empty label.
        return format.width == Format.NO_VALUE || format.height == Format.NO_VALUE ? "" : resources.getString(R.string.exo_track_resolution, format.width, format.height);
    }

    private String getChannelCountLabel(Format format) {
        int channelCount = format.channelCount;
        // Zero or negative counts give no label, as a missing one does.
        if (channelCount == Format.NO_VALUE || channelCount < 1) {
            return "";
        }
        String channelCountLabel;
        switch (channelCount) {
            case 1:
                channelCountLabel = resources.getString(R.string.exo_track_mono);
                break;
            case 2:
                channelCountLabel = resources.getString(R.string.exo_track_stereo);
                break;
            // Six and seven channels both show as 5.1; counts of 3 to 5 and above 8 show as
            // generic surround.
            case 6:
            case 7:
                channelCountLabel = resources.getString(R.string.exo_track_surround_5_point_1);
                break;
            case 8:
                channelCountLabel = resources.getString(R.string.exo_track_surround_7_point_1);
                break;
            default:
                channelCountLabel = resources.getString(R.string.exo_track_surround);
                break;
        }
        return channelCountLabel;
    }

    public final String getBitrateLabel(Format format) {
        int bitrate = format.bitrate;
        // Bits per second become Mbps, so 2,500,000 is passed as 2.5.
        return bitrate == Format.NO_VALUE ? "" : resources.getString(R.string.exo_track_bitrate, bitrate / 1000000f);
    }

    public final String getLanguageLabel(Format format) {
        String language = format.language;
        // "und" is the ISO 639 code for an undetermined language and is treated as none.
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            language = "";
        } else {
            // Locale.forLanguageTag needs API 21, so older versions use the Locale constructor.
            Locale languageLocale = Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
            Locale displayLocale = Util.getDefaultDisplayLocale();
            language = languageLocale.getDisplayName(displayLocale);
            if (!TextUtils.isEmpty(language)) {
                try {
                    // The first code point is uppercased as a unit, so a surrogate pair stays
                    // whole; "español" becomes "Español".
                    int end = language.offsetByCodePoints(0, 1);
                    language = language.substring(0, end).toUpperCase(displayLocale) + language.substring(end);
                } catch (IndexOutOfBoundsException e) {
                    // Keep the display name unchanged.
                }
            }
        }
        String roleLabel = getRoleLabel(format);
        String labelWithRole = joinNonEmpty(language, roleLabel);
        // format.label is used only when both language and role are empty; otherwise it is
        // ignored.
        return TextUtils.isEmpty(labelWithRole)
                ? !TextUtils.isEmpty(format.label) ? format.label : ""
                : labelWithRole;
    }

    public final String getRoleLabel(Format format) {
        String labels = "";
        // Each set flag appends its label in this fixed order, and caption or describes-music adds
        // a single closed captions label.
        if ((format.roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            labels = joinNonEmpty(labels, resources.getString(R.string.exo_track_role_alternate));
        }
        if ((format.roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            labels = joinNonEmpty(labels, resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((format.roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            labels = joinNonEmpty(labels, resources.getString(R.string.exo_track_role_commentary));
        }
        if ((format.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND))
                != 0) {
            labels = joinNonEmpty(labels, resources.getString(R.string.exo_track_role_closed_captions));
        }
        return labels;
    }

    /**
     * Items must be non-null, since length() is called on each. Three items nest as list(list(a,
     * b), c), and an empty item is skipped without changing the result.
     */
    public final String joinNonEmpty(String... items) {
        String combined = "";
        for (String item : items) {
            if (item.length() > 0) {
                if (TextUtils.isEmpty(combined)) {
                    combined = item;
                } else {
                    combined = resources.getString(R.string.exo_item_list, combined, item);
                }
            }
        }
        return combined;
    }

}
