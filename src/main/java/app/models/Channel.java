/*
 * A plain data holder for every kind of playable entry, with no logic except toString. Most fields
 * are optional text and stay null until assigned. episodes stays null until a list is assigned.
 */
package app.models;

import java.util.ArrayList;

// One playable item: channel, movie, series row, episode wrapper or local file.
public class Channel {
    public long id;
    public String name;
    // Stream URL, content URI or file path; for a portal item the portal cmd until resolved.
    public String url;
    // url is local storage (content URI or file path).
    public boolean available;
    // Provider stream id without extension (EPG key).
    public String streamId;
    // Stream id plus container extension, e.g. "123.mkv".
    public String streamFile;
    public String logoUrl;
    public String epgId;
    public String nameEpg;
    public boolean isAdult;
    /**
     * locked and favorite choose the end icon in ChannelListAdapter, and locked takes precedence.
     */
    public boolean locked;
    public boolean favorite;
    public String categoryId;
    public String description;
    public String actors;
    public String directors;
    public String genres;
    public String added;
    public String year;
    public String rating;
    public String ratingOver5;
    public String age;
    // ";"-separated image URLs.
    public String backdrop = "";
    // YouTube video id.
    public String trailerId;
    public String title;
    public ArrayList<Episode> episodes;
    public String type, duration, cover, websiteUrl, ignoreFormat, kind, seasonId, episodeId, episode,
            episodeName, seasonName;
    public String number, poster, season, extension, archiveDays, streamType, containerExtension,
            seasonCount, episodeCount, tmdbId, lastWatched, position;

    // List rows are shown and matched by this text.
    @Override
    public String toString() {
        // A null name gives an empty string, so list matching and filtering never see null.
        return name != null ? name : "";
    }
}
