/*
 * fromJson reads the core's initialisation JSON into two fields. It returns an object in every
 * case and does not throw JSONException.
 */
package app.results;

import org.json.JSONException;
import org.json.JSONObject;

import app.liveness.Sdk;

/** What the core reports once it is initialised. */
public final class ProcessedData {
    public String coreVersion;
    public int resourceDatSize;

    public static ProcessedData fromJson(String json) {
        ProcessedData data = new ProcessedData();
        // For null or empty input, coreVersion stays null and resourceDatSize stays 0.
        if (json == null || json.isEmpty()) {
            return data;
        }
        try {
            JSONObject object = new JSONObject(json);
            data.coreVersion = object.optString("coreVersion", null);
            data.resourceDatSize = object.optInt("resourceDatSize");
        } catch (JSONException e) {
            Sdk.getInstance().logger.errorException(e);
        }
        return data;
    }
}
