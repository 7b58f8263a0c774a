package requests;

// All profiles.
public class ProfileListQuery {
}
