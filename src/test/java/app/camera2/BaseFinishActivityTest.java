/*
 * Checks that an activity extending BaseFinishActivity finishes when it receives a
 * "finishActivity" broadcast and ignores other actions. Both broadcasts are sent to the app's own
 * package and delivered by idling the main looper.
 */
package app.camera2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFinishActivityTest {
    /**
     * Adds nothing, so everything tested comes from BaseFinishActivity.
     */
    public static class FinishingActivity extends BaseFinishActivity {
    }

    @Test
    public void finishesOnItsFinishBroadcast() {
        FinishingActivity activity = Robolectric.buildActivity(FinishingActivity.class).setup().get();
        // Sent first to show that an action other than "finishActivity" leaves the activity
        // running.
        activity.sendBroadcast(new Intent("otherAction").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent("finishActivity").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
