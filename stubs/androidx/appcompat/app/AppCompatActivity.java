// Stand-in for AndroidX AppCompatActivity: the platform android.app.Activity, whose own fragment
// manager, as getSupportFragmentManager(), hosts the platform android.app.Fragment fragments.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // Returns a new wrapper each call; AndroidX returns the same manager every time.
        return new FragmentManager(getFragmentManager());
    }
}
