/*
 * Seeds the Google sign-in shared preferences with a default account id and a JSON account record
 * keyed by that id, then checks that GoogleSignInCache resolves the id to the record and parses
 * its fields into a GoogleSignInAccount.
 */
package auth.signin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved default Google account read back from the sign-in preferences. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInCacheTest {

    @Test
    public void readsSavedDefaultAccount() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both entries exist before the cache reads them.
        context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
                .putString("defaultGoogleSignInAccount", "42")
                .putString("googleSignInAccount:42", "{\"id\":\"42\",\"email\":\"ann@example.com\",\"displayName\":\"Ann\","
                        + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"42\",\"grantedScopes\":[\"email\"]}")
                .commit();

        GoogleSignInAccount account = GoogleSignInCache.getInstance(context).getSavedDefaultAccount();

        assertEquals("42", account.getId());
        assertEquals("ann@example.com", account.getEmail());
        assertEquals("Ann", account.getDisplayName());
    }
}
