// Stand-in for AndroidX DrawableCompat under its obfuscated name:
// p(drawable) wraps for tinting (the platform drawable itself), m(drawable, colour) tints.
package f0;

import android.graphics.drawable.Drawable;

public class a_2 {
    public static Drawable p(Drawable drawable) {
        return drawable;
    }

    public static void m(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
