/*
 * Gathers device and host-app facts into shared static fields and turns them into JSON for a
 * payload. init fills the app id and version, camera list, user id, brightness, battery level and
 * optionally location, so buildPayload only sends those values after init has stored them.
 * getCamerasInfo walks every camera id, derives view angles and ISO limits, and passes each camera
 * to addCameraEntry, which uses sizesToJson for resolutions. buildPayload merges the cached fields
 * with any explicit brightness or battery values.
 */
package app.diagnostics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import androidx.core.content.ContextCompat;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    public static String hostAppId;
    public static String hostAppVersion;
    public static String userId;
    /**
     * Filled by init from getCamerasInfo; null when camera permission is missing or reading any
     * camera failed.
     */
    public static JSONArray cameras;
    public static String cameraId;
    public static Location location;
    /**
     * Percentage from getScreenBrightness, stored even when it is -1, so buildPayload then sends
     * -1 rather than omitting the key.
     */
    public static Integer brightness;
    public static Integer batteryLevel;

    /**
     * Returns null until cameraId has been assigned; otherwise an object holding only that id.
     */
    public static JSONObject getCameraJson() {
        if (cameraId == null) {
            return null;
        }
        JSONObject cameraJson = new JSONObject();
        try {
            cameraJson.put("cameraID", cameraId);
            return cameraJson;
        } catch (JSONException e) {
            AppLogger.logException(e);
            return null;
        }
    }

    public static JSONArray getCamerasInfo(Context appContext, CameraManager manager) {
        // Without CAMERA permission no camera is queried and the result is null, not an empty
        // array.
        if (appContext == null || manager == null || ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        try {
            JSONArray allCameras = new JSONArray();
            String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics l_cameraCharacteristics = manager.getCameraCharacteristics(cameraId);

                // Cameras whose characteristics come back null are left out instead of ending the
                // loop.
                if (l_cameraCharacteristics == null) continue;

                Integer cFacing = l_cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                // Any facing other than front, including external lenses, is labelled back.
                String facing = cFacing == CameraCharacteristics.LENS_FACING_FRONT ? "front" : "back";
                int cOrientation = l_cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                int cHardwareLevel = l_cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                StreamConfigurationMap map = l_cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Output sizes the camera supports for a SurfaceTexture target, later written as
                // width-x-height strings.
                Size[] cOutputSizes = map.getOutputSizes(SurfaceTexture.class);

                float cHorizontalViewAngle = 0;
                float cVerticalViewAngle = 0;
                float cFocalLength = 0;

                float[] focalLengths = l_cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                SizeF size;

                // calculate horizontal and vertical view angle from focal length and physical sensor size
                if (focalLengths != null && focalLengths.length > 0
                        && (size = l_cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)) != null) {
                    float w = size.getWidth();
                    float h = size.getHeight();

                    // Only the first listed focal length is used; each angle is 2·atan(side /
                    // (2·focal)) with both in millimetres, so a 6.4 mm wide sensor at 4.0 mm gives
                    // 2·atan(0.8) ≈ 1.35 rad ≈ 77.3°. Without focal lengths or sensor size, focal
                    // length and both angles stay 0.
                    cFocalLength = focalLengths[0];
                    float horizontalAngle = (float) (2 * Math.atan(w / (cFocalLength * 2)));
                    float verticalAngle = (float) (2 * Math.atan(h / (cFocalLength * 2)));

                    cHorizontalViewAngle = (float) Math.toDegrees(horizontalAngle);
                    cVerticalViewAngle = (float) Math.toDegrees(verticalAngle);
                }

                Range<Integer> sensitivityRange = l_cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);

                // Both limits stay 0 when the sensor reports no sensitivity range.
                int maxIso = 0;
                int minIso = 0;
                if (sensitivityRange != null) {
                    maxIso = sensitivityRange.getUpper();
                    minIso = sensitivityRange.getLower();
                }

                addCameraEntry(allCameras, cameraId, facing, cOrientation, cHardwareLevel, cOutputSizes, cFocalLength, cHorizontalViewAngle, cVerticalViewAngle, minIso, maxIso);
            }

            return allCameras;
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }

    /**
     * Writes into extra when given, so the caller's object is modified and returned, otherwise
     * into a new object. A brightness or batteryLevel argument wins over the cached static; the
     * key is omitted only when both are null. A JSONException stops filling at that key but the
     * partly filled object is still returned.
     */
    public static JSONObject buildPayload(Integer brightness, Integer batteryLevel, JSONObject extra, String sdkVersion) {
        JSONObject jParams = extra != null ? extra : new JSONObject();

        try {
            jParams.put("platform", "Android");
            jParams.put("osVersion", Build.VERSION.SDK_INT + "");
            jParams.put("sdkVersion", sdkVersion);
            jParams.put("hostAppVersion", hostAppVersion);
            jParams.put("hostAppId", hostAppId);
            jParams.put("deviceModel", Build.MODEL);

            if (brightness != null || DeviceInfo.brightness != null)
                jParams.put("displayBrightness", brightness != null ? brightness : DeviceInfo.brightness);

            if (batteryLevel != null || DeviceInfo.batteryLevel != null)
                jParams.put("batteryLevel", batteryLevel != null ? batteryLevel : DeviceInfo.batteryLevel);

            // org.json drops a key whose value is null, so these keys, like hostAppId and
            // hostAppVersion, are absent until cameraId, cameras, userId and the app fields are
            // set.
            jParams.put("currentCameraInfo", getCameraJson());
            jParams.put("cameraState", cameras);
            jParams.put("userID", DeviceInfo.userId);

            // Sent as lon/lat only when a location has been stored, for example by init.
            if (location != null) {
                JSONObject jLocation = new JSONObject();
                jLocation.put("lon", location.getLongitude());
                jLocation.put("lat", location.getLatitude());
                jParams.put("location", jLocation);
            }

        } catch (JSONException e) {
            AppLogger.logException(e);
        }

        return jParams;
    }

    /**
     * Returns -1 for a null context or when the system setting cannot be read; otherwise a
     * truncated whole percentage.
     */
    public static int getScreenBrightness(Context appContext) {
        if (appContext == null) {
            return -1;
        }

        int screenBrightness = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

        // brightness as a percentage of the 0..255 range
        double p = ((double) screenBrightness / 255) * 100;
        // For example a setting of 128 gives 128 / 255 · 100 ≈ 50.2, returned as 50; 255 gives
        // 100.
        return screenBrightness == -1 ? -1 : (int) p;
    }

    @SuppressLint("MissingPermission")
    public static void init(Context appContext, boolean includeLocation) {
        if (appContext == null) return;

        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            String versionName = pi.versionName;
            String versionCode = String.valueOf(pi.versionCode);
            DeviceInfo.hostAppId = appContext.getPackageName();
            // Format is "<versionName> (<versionCode>)", e.g. "2.1 (42)"; if the lookup fails,
            // hostAppId and hostAppVersion keep their previous values.
            DeviceInfo.hostAppVersion = versionName + " (" + versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logException(e);
        }


        CameraManager cm = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        // Each init call refreshes the camera list, user id, brightness and battery level,
        // overwriting earlier values, including replacing cameras with null if permission is no
        // longer granted.
        cameras = getCamerasInfo(appContext, cm);
        userId = getUserId(appContext);
        DeviceInfo.brightness = getScreenBrightness(appContext);
        DeviceInfo.batteryLevel = getBatteryLevel(appContext);

        if (!includeLocation) return;

        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // Passing false lets the best provider be picked among disabled ones too; null means no
        // provider matched, and any stored location is kept.
        String provider = locationManager.getBestProvider(new Criteria(), false);

        if (provider == null) return;

        // either location permission is enough to read the last known location
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Location location = locationManager.getLastKnownLocation(provider);
        // A null last known fix keeps the previous location instead of clearing it.
        if (location != null) DeviceInfo.location = location;
    }

    /**
     * Appends one camera object to allCameras; if any put throws, that camera is logged and left
     * out while earlier entries stay.
     */
    public static void addCameraEntry(JSONArray allCameras, String cameraId, String facing, int orientation, int hardwareLevel, Size[] resolutions, float focalLength, float horizontalViewAngle, float verticalViewAngle, int minIso, int maxIso) {
        JSONObject jCamera = new JSONObject();
        try {
            jCamera.put("cameraID", cameraId);
            jCamera.put("facing", facing);
            jCamera.put("orientation", orientation);
            jCamera.put("hardwareLevel", hardwareLevel);
            jCamera.put("focalLength", focalLength);
            jCamera.put("horizontalViewAngle", horizontalViewAngle);
            jCamera.put("verticalViewAngle", verticalViewAngle);
            jCamera.put("maxISO", maxIso);
            jCamera.put("minISO", minIso);
            jCamera.put("resolution", sizesToJson(resolutions));
            allCameras.put(jCamera);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Null input yields an empty array; each size becomes a string such as "1920x1080".
     */
    public static JSONArray sizesToJson(Size[] sizes) {
        JSONArray jSizes = new JSONArray();
        if (sizes != null) {
            for (Size size : sizes) {
                jSizes.put(size.getWidth() + "x" + size.getHeight());
            }
        }
        return jSizes;
    }

    /**
     * Reads a UUID stored under the preference key; the first call creates and saves one, and
     * later calls return that same value. apply writes to disk asynchronously, but the in-memory
     * preferences already hold the new value.
     */
    public static String getUserId(Context appContext) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        String userId = sp.getString("RGLUserID", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            sp.edit().putString("RGLUserID", userId).apply();
        }
        return userId;
    }

    public static int getBatteryLevel(Context appContext) {
        if (appContext == null) return -1;

        BatteryManager bm = (BatteryManager) appContext.getSystemService(Context.BATTERY_SERVICE);
        // Battery charge as a whole percentage from BatteryManager; a null context returns -1.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
