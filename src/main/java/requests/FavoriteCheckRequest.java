package requests;

// Deletes the parental-control rows of a profile.
public class FavoriteCheckRequest {
    public long profileId;
}
