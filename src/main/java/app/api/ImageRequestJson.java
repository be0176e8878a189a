/*
 * Builds the JSON object for one photo, using a fixed format plus the image type value, detect-all
 * flag and data from the wrapped PhotoData. If anything throws, including a null data field, the
 * exception is logged and toJson returns null.
 */
package app.api;

import app.liveness.Sdk;
import images.PhotoData;

import org.json.JSONObject;

public final class ImageRequestJson {
    public final PhotoData data;

    public ImageRequestJson(final PhotoData data) {
        this.data = data;
    }

    public final JSONObject toJson() {
        final JSONObject jPhoto = new JSONObject();

        try {
            jPhoto.put("format", ".JPG");
            jPhoto.put("type", data.getImageType().getValue());
            jPhoto.put("detectAll", data.isDetectAll());
            jPhoto.put("data", data.getData());
            return jPhoto;
        } catch (Exception e) {
            Sdk.getInstance().logger.exception(e);
            return null;
        }
    }
}
