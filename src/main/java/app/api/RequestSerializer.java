/*
 * Serializes an AnalysisInput into the JSON text of a face-matching request. The JSON holds an
 * images array with a per-image index and age, the output parameters, metadata passed through
 * DeviceInfo.buildPayload, and an optional tag. Any exception while building is logged and then
 * turned into a ProcessingError with API_CALL_FAILED, so callers get either the finished string or
 * that error.
 */
package app.api;

import app.diagnostics.DeviceInfo;
import app.liveness.Sdk;
import errors.ErrorDetails;
import errors.ProcessingError;
import facecapture.ImageProcessingError;
import facecapture.SpoofType;
import images.PhotoData;
import input.AnalysisInput;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RequestSerializer {

    public final AnalysisInput request;

    public RequestSerializer(AnalysisInput request) {
        this.request = request;
    }

    public static String serialize(AnalysisInput request) throws ProcessingError {
        RequestSerializer serializer = new RequestSerializer(request);
        String output = null;
        try {
            JSONObject jsonRequest = new JSONObject();
            JSONArray imageArray = new JSONArray();

            List<PhotoData> photos = request.getImages();
            JSONObject extraData = request.getMetadata();

            if (photos != null) {
                // The index counts only non-null photos, so skipped nulls leave no gaps: photos
                // [a, null, b] get indexes 0 and 1.
                int index = 0;
                for (PhotoData i : photos) {
                    if (i == null) continue;
                    Object ageOverride = extraData != null ? extraData.opt("age") : null;
                    Object legacyAge = extraData != null ? extraData.opt("ageAtIssue") : null;

                    // Document photos only carry the age at issue
                    Object age = (i.getImageType() == SpoofType.RFID || i.getImageType() == SpoofType.PRINTED)
                            ? legacyAge
                            : ageOverride;

                    JSONObject imageJson = new ImageRequestJson(i).toJson();
                    imageJson.put("index", index++);
                    // The age key is left out when the chosen metadata value is absent, so RFID or
                    // printed photos without ageAtIssue carry no age.
                    if (age != null) {
                        imageJson.put("age", age);
                    }
                    imageArray.put(imageJson);
                }
            }
            jsonRequest.put("images", imageArray);

            OutputParamsWriter.putOutputParams(jsonRequest, serializer.request.getOutputParams());

            // When the input has metadata, customData is that same JSONObject rather than a copy,
            // so the request and the input share it.
            JSONObject customData = extraData;
            if (customData == null) customData = new JSONObject();

            // The SDK version is passed with the metadata object, and the object is put into the
            // request after this call.
            DeviceInfo.buildPayload(null, null, customData, Sdk.getInstance().getVersion());
            jsonRequest.put("metadata", customData);

            String requestTag = serializer.request.getTag();
            if (requestTag != null) {
                jsonRequest.put("tag", requestTag);
            }
            output = jsonRequest.toString();
        } catch (Exception e) {
            Sdk.getInstance().logger.logException(e);
        }
        if (output == null)
            throw new ProcessingError(ImageProcessingError.API_CALL_FAILED, new ErrorDetails(0, "Error during serialization match faces request"));

        return output;
    }
}
