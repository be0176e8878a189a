/*
 * Builds the JSON request body for a face detection call from a DetectRequest. The processing
 * parameters go under processParam, followed by the image and an optional tag. Each helper adds
 * one optional section (attributes, quality, color or crop) to a given node and skips it when the
 * input is null or empty. JSON errors inside helpers are logged and that section is dropped, so a
 * partly built request can still be sent. Only buildRequestBody turns a failure into a
 * DetectionException.
 */
package app.api;

import android.graphics.Color;
import android.util.Size;

import app.liveness.Sdk;
import app.model.ColorQualityItem;
import app.model.CropOptions;
import app.model.DetectRequest;
import app.model.ProcessParams;
import app.model.QualityItem;
import app.model.ValueRange;
import app.error.DetectionException;
import facecapture.Attribute;
import facecapture.ProcessingError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestBuilder {
    /**
     * Throws DetectionException with REQUEST_FAILED when detection is null or any step throws,
     * since body then stays null. Exceptions inside the try are logged, not rethrown.
     */
    public static String buildRequestBody(DetectRequest detection) throws DetectionException {
        String body = null;
        if (detection != null) {
            JSONObject request = new JSONObject();
            try {
                final JSONObject exteranlProcessParams = buildProcessParams(detection);
                request.put("processParam", exteranlProcessParams);

                // Logged before the image is added, so the log line holds only the processing
                // parameters.
                Sdk.getDiagnostics().logger.info("detectFacesRequest = " + request);

                request.put("image", detection.getImage());

                final String tag = detection.getTag();
                if (tag != null)
                    request.put("tag", tag);

                body = request.toString();
            } catch (Exception e) {
                Sdk.getDiagnostics().logger.infoException(e);
            }
        }

        if (body == null)
            throw new DetectionException(ProcessingError.REQUEST_FAILED, "Input request error");

        return body;
    }

    /**
     * Never returns null: a JSONException stops the filling, and the keys written so far are
     * returned.
     */
    public static JSONObject buildProcessParams(DetectRequest detectionData) {
        JSONObject sdkProcessParams = new JSONObject();
        try {
            // Scenario
            if (detectionData.getScenario() != null)
                sdkProcessParams.put("scenario", detectionData.getScenario());

            // Process Params
            if (detectionData.getProcessParams() != null) {
                final ProcessParams processParams = detectionData.getProcessParams();
                if (processParams.getOnlyCentralFace() != null)
                    sdkProcessParams.put("onlyCentralFace", processParams.getOnlyCentralFace());

                // attributes
                List<Attribute> attributes = processParams.getAttributes();
                putAttributes(sdkProcessParams, attributes);

                // Quality
                final List<QualityItem> quality = processParams.getQuality();
                putQuality(sdkProcessParams, quality);

                OutputParamsWriter.putOutputParams(sdkProcessParams, processParams.getOutputParams());
            }
        } catch (JSONException e) {
            Sdk.getDiagnostics().logger.errorException(e);
        }

        return sdkProcessParams;
    }

    /**
     * Writes quality only for a non-empty list, and null items are skipped. Each other item gives
     * its attribute name and a [min, max] range. getRange is preferred over getDefaultRange, and
     * the range is left out unless both ends are non-null.
     */
    public static void putQuality(JSONObject sdkProcessParams, List<QualityItem> quality) {
        if (quality != null && !quality.isEmpty()) {
            JSONObject qualityNode = new JSONObject();
            try {
                final JSONArray qualityConfig = new JSONArray();
                for (QualityItem qualityItem : quality) {
                    if (qualityItem != null) {
                        try {
                            final JSONObject qualityConfigItem = new JSONObject();
                            qualityConfigItem.put("name", qualityItem.getAttribute().getName());

                            // Range
                            final ValueRange range = qualityItem.getRange() != null ? qualityItem.getRange() : qualityItem.getDefaultRange();
                            if (range != null && range.getMin() != null && range.getMax() != null) {
                                try {
                                    JSONArray rangeParams = new JSONArray();
                                    rangeParams.put(range.getMin());
                                    rangeParams.put(range.getMax());

                                    qualityConfigItem.put("range", rangeParams);
                                } catch (JSONException e) {
                                    Sdk.getDiagnostics().logger.errorException(e);
                                }
                            }

                            qualityConfig.put(qualityConfigItem);
                        } catch (JSONException e) {
                            Sdk.getDiagnostics().logger.errorException(e);
                        }
                    }

                    if (qualityItem instanceof ColorQualityItem) {
                        // backgroundMatchColor goes on the quality node, not the item, so with
                        // several color items the last one's color wins.
                        putColor(qualityNode, "backgroundMatchColor", ((ColorQualityItem) qualityItem).getBackgroundMatchColor());
                    }
                }

                qualityNode.put("config", qualityConfig);
                sdkProcessParams.put("quality", qualityNode);
            } catch (JSONException e) {
                Sdk.getDiagnostics().logger.errorException(e);
            }
        }
    }

    /**
     * Each attribute becomes an object holding only its name. Entries must be non-null, because
     * unlike putQuality this loop does not skip nulls.
     */
    public static void putAttributes(JSONObject sdkProcessParams, List<Attribute> attributes) {
        if(attributes !=  null && !attributes.isEmpty()) {
            JSONObject attrsNode = new JSONObject();
            try {
                final JSONArray attrIds = new JSONArray();
                for (Attribute attrInfo : attributes) {
                    JSONObject attrId = new JSONObject();
                    attrId.put("name", attrInfo.getName());
                    attrIds.put(attrId);
                }

                attrsNode.put("config", attrIds);
                sdkProcessParams.put("attributes", attrsNode);
            } catch (JSONException e) {
                Sdk.getDiagnostics().logger.errorException(e);
            }
        }
    }

    /**
     * Narrows the Long to int, keeping the low 32 bits, then writes [red, green, blue] with alpha
     * dropped. For 0xFF336699 the array is [51, 102, 153]. Nothing is written for null.
     */
    public static void putColor(JSONObject rootNode, String name, Long value) {
        if (value == null)
            return;

        final int colorValue = value.intValue();
        try {
            final JSONArray arr = new JSONArray();
            arr.put(Color.red(colorValue));
            arr.put(Color.green(colorValue));
            arr.put(Color.blue(colorValue));
            rootNode.put(name, arr);
        } catch (JSONException e) {
            Sdk.getDiagnostics().logger.errorException(e);
        }
    }

    /**
     * Writes crop only when a type is set; padColor, size and returnOriginalRect are each
     * optional.
     */
    public static void putCrop(JSONObject rootNode, CropOptions CropOptions) {
        if(CropOptions != null && CropOptions.getType() != null) {
            final JSONObject cropObj = new JSONObject();
            try {
                putColor(cropObj, "padColor", CropOptions.getPadColor());
                Size size = CropOptions.getSize();
                if (size != null) {
                    try {
                        JSONArray sizeArray = new JSONArray();
                        // Height comes before width in the size array.
                        sizeArray.put(size.getHeight());
                        sizeArray.put(size.getWidth());
                        cropObj.put("size", sizeArray);
                    } catch (JSONException e) {
                        Sdk.getDiagnostics().logger.errorException(e);
                    }
                }
                cropObj.put("type", CropOptions.getType().getValue());

                if (CropOptions.getReturnOriginalRect() != null)
                    cropObj.put("returnOriginalRect", CropOptions.getReturnOriginalRect());

                rootNode.put("crop", cropObj);
            } catch (JSONException e) {
                Sdk.getDiagnostics().logger.errorException(e);
            }
        }
    }
}
