package app.diagnostics;

import android.content.Context;

public class PermissionHelper {

    public static boolean hasPermission(Context appContext, String permission) {
        if (appContext == null) return false;

        // 0 == PackageManager.PERMISSION_GRANTED
        return c0.a_2.a(appContext, permission) == 0;
    }
}
