package app.profiles;

import com.jalvodor.playmyiptv.business.models.Profile;

import java.util.ArrayList;

import j4.b_2;

/**
 * Fixes the type argument ArrayList<Profile>. Its b field is passed to the parse in
 * importFromFile.
 */
public final class FileProfileListToken extends b_2<ArrayList<Profile>> {
    public FileProfileListToken() {
    }
}
