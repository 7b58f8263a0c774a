/*
 * Wraps one PlaybackInfo so it can be stored.
 */
package app.requests;

import app.models.PlaybackInfo;

// Stores the last played item.
public class LastItemPlayedRequest {
    public PlaybackInfo lastItemPlayed;
}
