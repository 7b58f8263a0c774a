/*
 * The flat stored form of a favourite channel. Each field is named after its column with an item
 * prefix, and the text fields map one to one onto Channel's. The unprefixed trailing fields match
 * names on Channel.
 */
package app.models;

// One row of table Favorite.
public class RawChannel {
    public int groupType;
    public String subGroupId;
    public long itemId;
    public String itemChannelId;
    public String itemUrl;
    public String itemPlayUrl;
    public boolean itemIsLocalStorageUrl;
    public String itemName;
    public String itemLogo;
    public String itemIdEpg;
    public String itemNameEpg;
    public boolean itemIsAdult;
    public String itemDescription;
    public String itemActors;
    public String itemDirectors;
    public String itemAdded;
    public String itemYear;
    public String itemRating;
    public String itemRatingOver5;
    public String itemAge;
    public String itemScreenshotUrl;
    public String itemYouTubeTrailer;
    public String itemGenres;
    // No column holds these.
    public String number, duration, poster, season, episode, extension, archiveDays, seasonCount,
            episodeCount, tmdbId, lastWatched, position;
}
