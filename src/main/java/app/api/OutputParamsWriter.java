/*
 * Adds an outputImageParams object with background color and crop settings to a request's JSON. It
 * does so only when options are given and yield at least one entry.
 */
package app.api;

import org.json.JSONException;
import org.json.JSONObject;

import options.ServiceOptions;
import app.liveness.Sdk;

public abstract class OutputParamsWriter {

    public static void putOutputParams(JSONObject jSONObject, ServiceOptions serviceOptions) {
        if (serviceOptions == null) {
            return;
        }
        try {
            JSONObject jSONObject2 = new JSONObject();
            RequestBuilder.putColor(jSONObject2, "backgroundColor", serviceOptions.getBackgroundColor());
            RequestBuilder.putCrop(jSONObject2, serviceOptions.getCrop());
            // An empty nested object is skipped, so requests with neither color nor crop omit the
            // key entirely.
            if (jSONObject2.length() != 0) {
                jSONObject.put("outputImageParams", jSONObject2);
            }
        } catch (JSONException e) {
            // A JSON failure is logged and the request is left without outputImageParams.
            Sdk.getInstance().logger.error(e);
        }
    }
}
