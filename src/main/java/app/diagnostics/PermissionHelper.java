package app.diagnostics;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {

    public static boolean hasPermission(Context appContext, String permission) {
        if (appContext == null) return false;

        return c0.a_2.a(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
