package app.api;

import app.enums.ErrorType;
import app.enums.FaceType;
import app.errors.ServiceCause;
import app.errors.ServiceException;
import app.image.PhotoData;
import app.liveness.Sdk;
import app.match.MatchRequest;
import app.meta.MetadataSender;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RequestSerializer {

    public final MatchRequest request;

    public RequestSerializer(MatchRequest request) {
        this.request = request;
    }

    public static String serialize(MatchRequest request) throws ServiceException {
        RequestSerializer serializer = new RequestSerializer(request);
        String output = null;
        try {
            JSONObject jsonRequest = new JSONObject();
            JSONArray imageArray = new JSONArray();

            List<PhotoData> photos = request.getImages();
            JSONObject extraData = request.getMetadata();

            if (photos != null) {
                int index = 0;
                for (PhotoData i : photos) {
                    if (i == null) continue;
                    Object ageOverride = extraData != null ? extraData.opt("age") : null;
                    Object legacyAge = extraData != null ? extraData.opt("ageAtIssue") : null;

                    // Document photos only carry the age at issue
                    Object age = (i.getImageType() == FaceType.RFID || i.getImageType() == FaceType.PRINTED)
                            ? legacyAge
                            : ageOverride;

                    JSONObject imageJson = new ImageRequestJson(i).toJson();
                    imageJson.put("index", index++);
                    if (age != null) {
                        imageJson.put("age", age);
                    }
                    imageArray.put(imageJson);
                }
            }
            jsonRequest.put("images", imageArray);

            OutputParamsWriter.putOutputParams(jsonRequest, serializer.request.getOutputParams());

            JSONObject customData = extraData;
            if (customData == null) customData = new JSONObject();

            MetadataSender.putMetadata(null, null, customData, Sdk.getInstance().getSessionInfo());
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
            throw new ServiceException(ErrorType.API_CALL_FAILED, new ServiceCause("Error during serialization match faces request"));

        return output;
    }
}
