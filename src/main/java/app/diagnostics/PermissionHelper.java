/*
 * Reports whether the app holds a given permission, answering false for a null context instead of
 * querying.
 */
package app.diagnostics;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static boolean hasPermission(Context appContext, String permission) {
        if (appContext == null) return false;

        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
