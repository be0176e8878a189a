/*
 * Reads the default Google sign-in account from a shared preferences file. The default key names
 * an account id, and the account itself is stored as JSON under a key built from that id. A
 * missing id, a missing account entry or JSON that does not parse each give null.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInStoreTest {
    @Test
    public void readsTheStoredDefaultAccountOrNone() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the cached singleton so the store is built against this test's application.
        SignInStore.instance = null;
        SignInStore store = SignInStore.getInstance(app);
        SharedPreferences prefs = app.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);

        assertNull(store.getDefaultAccount());
        prefs.edit().putString("defaultGoogleSignInAccount", "42").commit();
        assertNull(store.getDefaultAccount());

        prefs.edit().putString("googleSignInAccount:42", "{\"id\":\"42\",\"email\":\"a@b.c\"}").commit();
        GoogleSignInAccount account = store.getDefaultAccount();
        assertEquals("42", account.id);
        assertEquals("a@b.c", account.email);

        prefs.edit().putString("googleSignInAccount:42", "{not json").commit();
        assertNull(store.getDefaultAccount());
    }
}
