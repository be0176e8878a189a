/*
 * Holds a license check result that starts as corrupted, invalid and "Not checked", and is filled
 * from the nested "license" object of a JSON reply.
 */
package app.api;

import facecapture.LicenseState;
import org.json.JSONException;
import org.json.JSONObject;

public final class LicenseInfo {
    public LicenseState status = LicenseState.LICENSE_CORRUPTED;
    public boolean valid = false;
    public String message = "Not checked";

    public String getMessage() {
        return message;
    }

    public void parseJson(String json) {
        // Null, empty or unparseable input, or a reply without a "license" object, leaves every
        // default in place.
        if (json != null && !json.isEmpty()) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                return;
            }
            jsonObject = jsonObject.optJSONObject("license");
            if (jsonObject == null)
                return;
            message = jsonObject.optString("message", "Not checked");
            // The JSON "status" flag feeds valid, while the status enum comes from "errorCode".
            valid = jsonObject.optBoolean("status", false);

            LicenseState[] values = LicenseState.values();
            int errorCode = jsonObject.optInt("errorCode", LicenseState.LICENSE_CORRUPTED.ordinal());
            // A code past the last LicenseState constant leaves status unchanged; a missing code
            // maps to LICENSE_CORRUPTED.
            if (errorCode < values.length) {
                status = LicenseState.values()[errorCode];
            }
        }
    }

    public LicenseState getStatus() {
        return status;
    }

    public boolean isValid() {
        return valid;
    }
}
