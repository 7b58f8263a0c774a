/*
 * Input holding only the id of the profile whose favourites are removed.
 */
package requests;

// Deletes all favourites of a profile.
public class FavoritesClearRequest {
    public long profileId;
}
