/*
 * Input holding the profile whose Xtream account is checked and whose categories are loaded.
 */
package requests;

import com.jalvodor.playmyiptv.business.models.Profile;

// Xtream account check and categories.
public class LoginRequest {
    public Profile profile;
}
