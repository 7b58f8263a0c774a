/*
 * Input holding only the id of the profile whose lock rows are deleted.
 */
package requests;

// Deletes the parental-control rows of a profile.
public class ParentalControlsClearRequest {
    public long profileId;
}
