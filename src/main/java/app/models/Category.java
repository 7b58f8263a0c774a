/*
 * Holds one category of a section: its id and name, its channels, and its lock and adult flags.
 */
package app.models;

import java.util.ArrayList;

public class Category {
    // "*" = all, "_Fav_Tv", "_Fav_Vod", "_Fav_Series", "_Fav_Radios" = favourites.
    public String id;
    public String name;
    public ArrayList<Channel> channels = new ArrayList<>();
    public boolean locked;
    public boolean isAdult;
}
