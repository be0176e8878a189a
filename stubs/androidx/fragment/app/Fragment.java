// Stand-in for AndroidX Fragment: the platform android.app.Fragment, plus N(), the obfuscated name
// the code calls for the fragment's resources.
package androidx.fragment.app;

import android.content.res.Resources;

public class Fragment extends android.app.Fragment {
    public Resources N() { return getResources(); }
}
