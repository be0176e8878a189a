// Stand-in for AndroidX DrawableCompat: wrap(drawable) wraps for tinting (the platform drawable
// itself), setTint(drawable, colour) tints.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
