/*
 * Exercises the device facts gathered for the service payload: the permission check, the camera
 * list read from the camera manager, screen brightness, battery level and the user id. Robolectric
 * shadows supply one front camera, a brightness setting and a battery level. DeviceInfo.init then
 * collects them into static fields, and buildPayload puts them, together with its own arguments,
 * into one JSON object.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.Size;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionIsCheckedAgainstTheContext() {
        assertFalse(PermissionHelper.hasPermission(app, Manifest.permission.CAMERA));
        // A null context counts as not granted rather than throwing.
        assertFalse(PermissionHelper.hasPermission(null, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionHelper.hasPermission(app, Manifest.permission.CAMERA));
    }

    @Test
    public void collectsDeviceFactsIntoThePayload() throws Exception {
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, 1);
        // The single output size becomes the one entry of the camera's resolution list, written as
        // width x height.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).build());
        shadowOf(manager).addCamera("1", characteristics);

        // without the camera permission no camera is read
        assertNull(DeviceInfo.getCamerasInfo(app, manager));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Android keeps this setting on a 0 to 255 scale.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);

        // Runs after the permission grant, so the camera read succeeds here and fills
        // DeviceInfo.cameras.
        DeviceInfo.init(app, false);

        JSONArray cameras = DeviceInfo.cameras;
        assertEquals(1, cameras.length());
        JSONObject camera = cameras.getJSONObject(0);
        assertEquals("1", camera.getString("cameraID"));
        assertEquals("front", camera.getString("facing"));
        assertEquals(270, camera.getInt("orientation"));
        assertEquals("640x480", camera.getJSONArray("resolution").getString(0));
        // The raw setting is scaled to a percentage: 51 * 100 / 255 = 20.
        assertEquals(20, DeviceInfo.getScreenBrightness(app));
        assertEquals(42, DeviceInfo.getBatteryLevel(app));
        // getUserId returns the same id that init stored in the static field.
        assertEquals(DeviceInfo.userId, DeviceInfo.getUserId(app));

        DeviceInfo.cameraId = "1";
        // The first argument is used as the display brightness as given, not the measured 20. With
        // both middle arguments null, no location key is written.
        JSONObject payload = DeviceInfo.buildPayload(7, null, null, "1.2");
        assertEquals("Android", payload.getString("platform"));
        assertEquals("1.2", payload.getString("sdkVersion"));
        assertEquals(app.getPackageName(), payload.getString("hostAppId"));
        assertEquals(7, payload.getInt("displayBrightness"));
        assertEquals(42, payload.getInt("batteryLevel"));
        // The current camera entry is picked from the collected list by the cameraId set just
        // above.
        assertEquals("1", payload.getJSONObject("currentCameraInfo").getString("cameraID"));
        assertEquals(DeviceInfo.userId, payload.getString("userID"));
        assertFalse(payload.has("location"));
    }
}
