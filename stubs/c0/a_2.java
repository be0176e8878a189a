// Stand-in for the AndroidX context helper that the code reaches under this obfuscated name:
// a(Context, String) is the platform's permission check for this process; c(Context, id) loads a drawable.
package c0;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable c(Context context, int id) {
        return context.getDrawable(id);
    }
}
