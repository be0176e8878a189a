// Stand-in for the AndroidX activity base that the code reaches under this obfuscated name:
// an activity on d1.x_2 (so on the platform android.app.Activity) whose k0() is its fragment manager.
package h;

import d1.l0_2;
import d1.x_2;

public class BaseActivity extends x_2 {
    // the activity's fragment manager
    public l0_2 k0() {
        return new l0_2(getFragmentManager());
    }
}
