/*
 * Process-wide store that reads saved Google sign-in data from a private SharedPreferences file.
 * getInstance creates the single instance under a static lock, and getValue serializes reads with
 * a per-instance lock. getDefaultAccount reads the default account id, then the account JSON
 * stored under a key built by makeKey.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import com.google.android.gms.common.internal.Preconditions;

public class SignInStore {

    public static final Lock instanceLock = new ReentrantLock();
    public static SignInStore instance;
    public final Lock lock;
    public final SharedPreferences preferences;

    public SignInStore(Context context) {
        this.lock = new ReentrantLock();
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static SignInStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context avoids holding the caller's component; the first
                // caller's context is the one kept.
                instance = new SignInStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    // Builds a preference key of the form "prefix:id"
    public static final String makeKey(String prefix, String id) {
        return prefix + ":" + id;
    }

    public final String getValue(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    public GoogleSignInAccount getDefaultAccount() {
        // Example: an id of 42 leads to the key googleSignInAccount:42.
        String accountId = getValue("defaultGoogleSignInAccount");
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String json = getValue(makeKey("googleSignInAccount", accountId));
        // Returns null when the record is missing, just as it does for an empty id above or a JSON
        // parse failure below.
        if (json == null) {
            return null;
        }
        try {
            return GoogleSignInAccount.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
