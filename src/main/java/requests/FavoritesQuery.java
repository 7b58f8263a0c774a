/*
 * Input holding only the id of the profile whose favourite rows are read.
 */
package requests;

// Favourites of a profile.
public class FavoritesQuery {
    public long profileId;
}
