/*
 * Sends a license to the detector behind ServiceLocator: builds a JSON parameter string from the
 * configured license, a stable per-device user ID, the device model and two storage paths, then
 * runs the SetLicense action with the resource bytes and returns its response. Returns null when
 * no locator exists or no license is configured.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import java.io.File;
import java.util.UUID;

import app.liveness.Sdk;
import app.ui.theme.ResourceConfig;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LicenseUtils {
    public static DetectorResponse setLicense(Context context, ResourceConfig resourceConfig, byte[] datApiBytes) {
        if (isDetectorNull() || resourceConfig == null || resourceConfig.getLicense() == null)
            return null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The user ID is made once from ANDROID_ID as a name-based UUID and cached in default
        // preferences, so later calls send the same value.
        String userId = prefs.getString("RGLUserID", null);
        if (userId == null) {
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID uniqueID = UUID.nameUUIDFromBytes(androidID.getBytes());
            userId = uniqueID.toString();
            prefs.edit().putString("RGLUserID", userId).apply();
        }
        Boolean licenseUpdate = resourceConfig.getLicenseUpdate();
        String license = Base64.encodeToString(resourceConfig.getLicense(), Base64.NO_WRAP);
        JSONObject object = new JSONObject();
        try {
            object.put("license", license);
            // licenseUpdate is sent only when set, so an unset value leaves the key out rather
            // than sending false.
            if (licenseUpdate != null)
                object.put("licenseUpdate", licenseUpdate.booleanValue());
            object.put("userID", userId);
            object.put("apiVersion", "6.2.3281");
            object.put("deviceModel", Build.BRAND + " " + Build.MODEL);
        } catch (JSONException e) {
            Sdk.getInstance().logger.error(e);
        }
        File path = context.getExternalFilesDir(null);
        String storagePath = new File(path, "Norvex").getPath();
        path = context.getFilesDir();
        String applicationPath = new File(path, "Norvex").getPath();
        JSONObject params = new JSONObject();
        try {
            params.put("systemInfo", object);
            // datApiBytes must be non-null since its length is read here.
            params.put("resourceDatSize", datApiBytes.length);
            params.put("applicationPath", applicationPath);
            params.put("storagePath", storagePath);
        } catch (JSONException e) {
            Sdk.getInstance().logger.error(e);
        }
        String jsonString = params.toString();
        // the license value is masked in the log
        Sdk.getInstance().logger.debug("SetLicense with: " + jsonString.replace(JSONObject.quote(license), "\"***\""));

        // The timing covers only the process call and is logged together with its response.
        long t1 = System.currentTimeMillis();
        DetectorResponse detectorResponse = ServiceLocator.getInstance().process(context, ApiAction.SetLicense, datApiBytes, jsonString);
        long t2 = System.currentTimeMillis();
        Sdk.getInstance().logger.debug("SetLicense result, " + (t2 - t1) + " ms: " + detectorResponse);
        return detectorResponse;
    }

    public static boolean isDetectorNull() {
        return ServiceLocator.getInstance() == null;
    }
}
