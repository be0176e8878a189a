/*
 * Queries package data through PackageQuery, which PackageQueryHolder creates once and caches. The
 * test clears the cached instance first, so it starts from a fresh one. The app's own package is
 * found by every query, an unknown name makes each query throw NameNotFoundException, and a
 * normally installed app is not an instant app.
 */
package app.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageQueryTest {
    @Test
    public void queriesInstalledAndMissingPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageQueryHolder.INSTANCE.packageQuery = null;
        PackageQuery query = PackageQueryHolder.get(app);
        assertSame(query, PackageQueryHolder.get(app));

        String own = app.getPackageName();
        assertEquals(own, query.getPackageInfo(own, 0).packageName);
        assertEquals(own, query.getApplicationInfo(own, 0).packageName);
        // Only checks that the label lookup does not throw; the label itself is not compared.
        query.getApplicationLabel(own);

        String missing = "com.example.missing";
        assertThrows(PackageManager.NameNotFoundException.class, () -> query.getPackageInfo(missing, 0));
        assertThrows(PackageManager.NameNotFoundException.class, () -> query.getApplicationInfo(missing, 0));
        assertThrows(PackageManager.NameNotFoundException.class, () -> query.getApplicationLabel(missing));

        assertFalse(InstantAppDetector.isInstantApp(app));
    }
}
