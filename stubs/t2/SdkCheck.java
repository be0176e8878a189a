// Stand-in for the Play-services platform version helper that the code reaches under this name.
package t2;

import android.os.Build;

public final class SdkCheck {
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
