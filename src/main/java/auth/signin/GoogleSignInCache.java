/*
 * Reads the default signed-in account from a private SharedPreferences file. A process-wide
 * instance is created lazily under instanceLock from the application context, and every
 * preferences read goes through prefsLock. getSavedDefaultAccount makes two reads: first the
 * default key, then the account JSON stored under that key with a "googleSignInAccount" prefix.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public final class GoogleSignInCache {
    @GuardedBy("instanceLock")
    public static GoogleSignInCache instance;

    public static final ReentrantLock instanceLock = new ReentrantLock();

    public final ReentrantLock prefsLock = new ReentrantLock();
    @GuardedBy("prefsLock")
    public final SharedPreferences prefs;

    /**
     * The application context is kept instead of the caller's, so the singleton does not hold on
     * to an activity. The context must not be null.
     */
    public static GoogleSignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);

        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    public GoogleSignInCache(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no default key is stored, when nothing is stored under the built key, or
     * when the JSON fails to parse. For a default key "abc", the entry read is
     * "googleSignInAccount:abc".
     */
    @Nullable
    public final GoogleSignInAccount getSavedDefaultAccount() {
        String accountKey;
        String accountJson;
        String defaultKey = getStoredString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(defaultKey)) {
            accountKey = buildPrefixedKey("googleSignInAccount", defaultKey);
            accountJson = getStoredString(accountKey);
        } else {
            accountJson = null;
        }

        if (accountJson != null) {
            // A parse failure is swallowed and treated the same as having no saved account.
            try {
                return GoogleSignInAccount.zab(accountJson);
            } catch (JSONException e) {
            }
        }

        return null;
    }

    @Nullable
    public final String getStoredString(String key) {
        prefsLock.lock();
        try {
            return prefs.getString(key, null);
        }
        finally {
            prefsLock.unlock();
        }
    }

    /**
     * Joins prefix and key with a colon; a null key becomes the text "null". The capacity is only
     * a sizing hint: the key's length plus 20.
     */
    private static String buildPrefixedKey(String prefix, String key) {
        int length = String.valueOf(key).length() + 20;
        StringBuilder sb = new StringBuilder(length);
        sb.append(prefix);
        sb.append(":");
        sb.append(key);
        return sb.toString();
    }
}
