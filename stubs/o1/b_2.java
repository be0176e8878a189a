// Stand-in for AndroidX Animatable2Compat.AnimationCallback under its obfuscated name:
// b(drawable) is told when the animation ends.
package o1;

import android.graphics.drawable.Drawable;

public abstract class b_2 {
    public void b(Drawable drawable) {
    }
}
