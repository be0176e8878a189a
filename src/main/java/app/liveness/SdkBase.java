/*
 * Base for SDK entry points that holds an optional string resolver by weak reference and uses it
 * to override localized resource strings.
 */
package app.liveness;

import android.content.Context;

import app.camera2.StringResolver;
import app.diagnostics.AppLogger;

import java.lang.ref.WeakReference;

public abstract class SdkBase {
    
    public WeakReference<StringResolver> stringResolverRef;
    public AppLogger logger = AppLogger.getInstance();

    /**
     * The result is null until setListener has been called, and its referent can be cleared once
     * no other code holds the resolver.
     */
    public WeakReference<StringResolver> getListener() {
        return this.stringResolverRef;
    }

    /**
     * Asks the resolver using the resource entry name, without package or type, and uses its
     * answer when it is not null; otherwise it falls back to the app's own resource string.
     */
    public String getLocalizedString(Context context, StringResolver stringResolver, int idres) {
        String res = context.getString(idres);
        if (stringResolver != null) {
            String resolved = stringResolver.resolve(context.getResources().getResourceEntryName(idres));
            if (resolved != null) {
                return resolved;
            }
        }
        return res;
    }

    /**
     * Null is ignored, so this call cannot clear a resolver that was set before.
     */
    public void setListener(StringResolver stringResolver) {
        if (stringResolver == null) {
            return;
        }
        this.stringResolverRef = new WeakReference<>(stringResolver);
    }
}
