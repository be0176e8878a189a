// Stand-in for the AndroidX context helper that the code reaches under this obfuscated name:
// a(Context, String) is the platform's permission check for this process.
package c0;

import android.content.Context;
import android.os.Process;

public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
