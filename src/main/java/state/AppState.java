/*
 * Holds the app's cross-screen session state in static fields that every screen reads and writes
 * directly, with no locking, so the values live as long as the process. Two helpers turn a Profile
 * list into grid Items: toGridItems maps each profile to a tile, and buildItems appends the create
 * tile at the end.
 */
package state;

import android.content.Context;

import app.models.CategoryGroup;
import app.models.Channel;
import app.models.ParentalControlEntry;
import app.models.PlaybackInfo;
import app.models.RawChannel;

import com.jalvodor.playmyiptv.business.models.Profile;

import java.util.ArrayList;
import java.util.List;

import model.Item;

/**
 * Process-wide session state shared by the screens.
 */
public final class AppState {
    // The profile being browsed; null is a guest session (Fast play).
    public static Profile profile;
    // The four groups TV, VOD, Series, Radios of the open profile; index = contentType - 1.
    public static ArrayList<CategoryGroup> categoryGroups;
    // 0 none, 1 TV, 2 VOD, 3 Series, 4 Radios.
    public static int contentType;
    public static String categoryId;
    /**
     * Starts as an empty PlaybackInfo rather than null.
     */
    public static PlaybackInfo lastPlayed = new PlaybackInfo();
    public static boolean resumeLastPlayed;
    public static boolean stopAutoLoad;
    public static boolean showDisclaimer;
    public static boolean parentalEnabled;
    public static String parentalPassword;
    public static boolean isParentalControlUnlocked;
    public static boolean groupLocked;
    public static ArrayList<RawChannel> rawChannels;
    public static ArrayList<ParentalControlEntry> parentalControlEntries;
    public static boolean forceSubGroups;
    public static boolean channelsLoaded;
    public static boolean configLoaded;
    public static boolean isEditingProfiles;
    public static boolean settingsVisible;
    public static String mediaSubtitle;
    public static List<Channel> mediaList;
    public static boolean resumeEnabled;

    // Profile tiles in list order, followed by the "+" tile that creates a profile.
    public static ArrayList<Item> buildItems(Context context, ArrayList<Profile> profiles) {
        ArrayList<Item> items = toGridItems(context, profiles);
        Item create = new Item();
        // The create tile gets the fixed id -99999 and, unlike the profile tiles, no colour or
        // parental flag.
        create.id = -99999L;
        create.name = "+";
        items.add(create);
        return items;
    }

    /**
     * Copies the id, name, colour and parental-control flag of each profile, keeping list order.
     * An empty list gives an empty result, and a null list throws NullPointerException.
     */
    public static ArrayList<Item> toGridItems(Context context, ArrayList<Profile> profiles) {
        ArrayList<Item> items = new ArrayList<>();
        for (Profile profile : profiles) {
            Item item = new Item();
            item.id = profile.Id;
            item.name = profile.Name;
            item.color = profile.Color;
            item.parentalControl = profile.IsEnabledParentalControl;
            items.add(item);
        }
        return items;
    }
}
