/*
 * Input holding only the row id of the single profile to load.
 */
package requests;

// Loads one profile by id.
public class ProfileLoadRequest {
    public long profileId;
}
