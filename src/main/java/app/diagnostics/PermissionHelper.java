package app.diagnostics;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static boolean hasPermission(Context appContext, String permission) {
        if (appContext == null) return false;

        // 0 == PackageManager.PERMISSION_GRANTED
        return ContextCompat.checkSelfPermission(appContext, permission) == 0;
    }
}
