/*
 * Holds one PackageQuery per process and creates it the first time it is asked for.
 */
package app.pkg;

import android.content.Context;

public class PackageQueryHolder {
    public static final PackageQueryHolder INSTANCE = new PackageQueryHolder();
    public PackageQuery packageQuery = null;

    /**
     * The context from the first call, preferably its application context, is kept, and later
     * contexts are ignored.
     */
    public final synchronized PackageQuery getOrCreate(Context context) {
        if (packageQuery == null) {
            Context applicationContext;
            if (context.getApplicationContext() != null) {
                applicationContext = context.getApplicationContext();
            } else {
                applicationContext = context;
            }
            packageQuery = new PackageQuery(applicationContext);
        }
        return packageQuery;
    }

    public static PackageQuery get(Context context) {
        return INSTANCE.getOrCreate(context);
    }

}
