package app.profiles;

import com.jalvodor.playmyiptv.business.models.Profile;

import java.util.ArrayList;

import j4.b_2;

/**
 * Fixes the type argument ArrayList<Profile>. Its b field is passed to the parse in importFromUrl.
 */
public final class UrlProfileListToken extends b_2<ArrayList<Profile>> {
    public UrlProfileListToken() {
    }
}
