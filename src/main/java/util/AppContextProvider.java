package util;

import android.content.Context;

/** The application's context, from the process's running application. */
public final class AppContextProvider {
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
