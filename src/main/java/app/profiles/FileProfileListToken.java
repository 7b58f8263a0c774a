package app.profiles;

import com.jalvodor.playmyiptv.business.models.Profile;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

/**
 * Fixes the type argument ArrayList<Profile>. Its type is passed to the parse in
 * importFromFile.
 */
public final class FileProfileListToken extends TypeToken<ArrayList<Profile>> {
    public FileProfileListToken() {
    }
}
