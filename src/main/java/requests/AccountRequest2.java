package requests;

// Loads one profile by id.
public class AccountRequest2 {
    public long profileId;
}
