/*
 * Every pair here is a lossless round trip for known values. Unknown inputs fall back to a default
 * instead of throwing, except profileTypeFromString.
 */
package utils;

import com.jalvodor.playmyiptv.business.models.enums.ProfileType;

// Conversions between the stored column texts and the values the app uses.
public final class CategoryUtils {

    // 1 Tv, 2 Vod, 3 Series, 4 Radios; anything else is stored as NULL.
    public static String groupTypeToString(int groupType) {
        switch (groupType) {
            case 1:
                return "Tv";
            case 2:
                return "Vod";
            case 3:
                return "Series";
            case 4:
                return "Radios";
            default:
                return null;
        }
    }

    /**
     * The reverse of groupTypeToString, e.g. "Vod" gives 2. Null, or any other text including
     * different case such as "tv", gives 0.
     */
    public static int groupTypeFromString(String groupType) {
        if (groupType == null) {
            return 0;
        }
        switch (groupType) {
            case "Tv":
                return 1;
            case "Vod":
                return 2;
            case "Series":
                return 3;
            case "Radios":
                return 4;
            default:
                return 0;
        }
    }

    // 1 VLC, 2 ExoPlayer; also the names shown in the Settings spinner.
    public static String videoPlayerToString(int videoPlayer) {
        // Every value other than 2, including 0 and 1, gives "VLC".
        return videoPlayer == 2 ? "ExoPlayer" : "VLC";
    }

    public static int videoPlayerFromString(String videoPlayer) {
        // null and unknown names give 1, so VLC is the fallback player.
        return "ExoPlayer".equals(videoPlayer) ? 2 : 1;
    }

    // 1 dark gives 0, 2 light gives 1, 3 automatic gives 2 (also the spinner position).
    public static int themeToInt(int theme) {
        // Subtracts one, so a stored 0 would give -1.
        return theme - 1;
    }

    // A null type stays null, so the NOT NULL column rejects the row.
    public static String profileTypeToString(ProfileType type) {
        return type != null ? type.name() : null;
    }

    public static ProfileType profileTypeFromString(String type) {
        // Names must match a ProfileType constant exactly. Unknown text throws
        // IllegalArgumentException and null throws NullPointerException.
        return ProfileType.valueOf(type);
    }

    // Index into AppState.categoryGroups.
    public static int getCategoryKey(int contentType) {
        // E.g. content type 1 gives index 0, and 4 gives 3.
        return contentType - 1;
    }
}
