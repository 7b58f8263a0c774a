/*
 * Input holding only the id of the profile whose lock rows are read.
 */
package requests;

// Parental-control rows of a profile.
public class ParentalControlsQuery {
    public long profileId;
}
