/*
 * Input holding the name used to look up a single profile.
 */
package requests;

// Profile by name.
public class ProfileNameQuery {
    public String name;
}
