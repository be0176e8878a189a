// Stand-in for the AndroidX activity base that the code reaches under this obfuscated name:
// an activity on the platform android.app.Activity whose k0() is its fragment manager.
package h;

import android.app.Activity;

import d1.l0_2;

public class BaseActivity extends Activity {
    // the activity's fragment manager
    public l0_2 k0() {
        return new l0_2(getFragmentManager());
    }
}
