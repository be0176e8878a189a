// Stand-in for AndroidX ResourcesCompat under its obfuscated name:
// a(Resources, id, theme) loads a drawable, b(Context, id) loads a font.
package d0;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class h_2 {
    public static Drawable a(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }

    public static Typeface b(Context context, int id) {
        return context.getResources().getFont(id);
    }
}
