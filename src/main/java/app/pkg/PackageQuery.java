/*
 * Thin wrapper over the context's PackageManager for reading application and package information.
 * Each method throws NameNotFoundException when the named package cannot be found.
 */
package app.pkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public class PackageQuery {

    public final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    @ResultIgnorabilityUnspecified
    public ApplicationInfo getApplicationInfo(String name, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(name, flags);
    }

    /**
     * Looks up the application info with no flags, then asks for its display label.
     */
    public CharSequence getApplicationLabel(String name) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(name, 0)
        );
    }

    @ResultIgnorabilityUnspecified
    public PackageInfo getPackageInfo(String name, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(name, flags);
    }
}
