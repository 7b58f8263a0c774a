/*
 * Input holding only the profile whose portal session and categories are requested.
 */
package requests;

import com.jalvodor.playmyiptv.business.models.Profile;

// MAC portal login and categories.
public class AccountRequest {
    public Profile profile;
}
