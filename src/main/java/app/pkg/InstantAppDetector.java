/*
 * Reports whether the app runs as an instant app and caches the answer per application context.
 * The shared static cache is guarded by the class lock.
 */
package app.pkg;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppDetector {
    public static Context cachedContext;
    public static Boolean cachedResult;

    public static synchronized boolean isInstantApp(Context context) {
        boolean isInstantApp;
        Context applicationContext = context.getApplicationContext();
        Context previousContext = cachedContext;
        // Computes the answer again when nothing is cached or when a different application context
        // is passed in.
        if (previousContext == null || cachedResult == null || previousContext != applicationContext) {
            cachedResult = null;
            // From Android O the PackageManager answers directly; older versions are detected by
            // whether the instant apps runtime class can be loaded.
            if (PlatformVersion.isAtLeastO()) {
                isInstantApp = applicationContext.getPackageManager().isInstantApp();
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    isInstantApp = true;
                } catch (ClassNotFoundException e) {
                    isInstantApp = false;
                }
            }
            cachedResult = Boolean.valueOf(isInstantApp);
            cachedContext = applicationContext;
        }
        return cachedResult.booleanValue();
    }
}
