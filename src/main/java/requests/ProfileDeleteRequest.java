package requests;

// Deletes all favourites of a profile.
public class ProfileDeleteRequest {
    public long profileId;
}
