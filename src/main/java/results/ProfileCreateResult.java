/*
 * Result event for a profile insert, carrying the id of the newly inserted profile.
 */
package results;

// Profile created; profileId is the new row id.
public class ProfileCreateResult extends ResultEvent {
    public long profileId;
}
