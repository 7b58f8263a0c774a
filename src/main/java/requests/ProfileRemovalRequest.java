/*
 * Input holding only the row id of the profile to delete.
 */
package requests;

// Deletes a profile.
public class ProfileRemovalRequest {
    public long profileId;
}
