// Stand-in for AndroidX FragmentActivity under its obfuscated name: the platform Activity,
// whose own fragment manager hosts the d1.FragmentBase fragments.
package d1;

import android.app.Activity;

public class x_2 extends Activity {
}
