/*
 * Holds the result of an age-estimation call: a status, the predicted age and an error. fromString
 * handles null or empty text and parse failures by recording API_CALL_FAILED. Otherwise it hands
 * the parsed object to fromJson, which reads only the status code and the first entry of the age
 * array.
 */
package app.api;

import errors.ErrorInfo;
import facecapture.FaceSdkErrorCode;
import facecapture.LivenessStatus;
import app.liveness.Sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AgeResult {

    public LivenessStatus ageStatus = LivenessStatus.UNKNOWN;
    public Integer predictedAge;
    public ErrorInfo error;

    public AgeResult() {
    }

    public AgeResult(ErrorInfo error) {
        this.error = error;
    }

    public static AgeResult fromString(String json) {
        AgeResult result = new AgeResult();
        if (json == null || json.isEmpty()) {
            result.error = new ErrorInfo(FaceSdkErrorCode.API_CALL_FAILED);
            return result;
        }

        try {
            JSONObject js = new JSONObject(json);
            // fromJson builds a fresh object with no error set. If parsing throws, the earlier
            // empty result is kept and carries the error instead.
            result = AgeResult.fromJson(js);
        } catch (Exception e) {
            result.error = new ErrorInfo(FaceSdkErrorCode.API_CALL_FAILED, e.getMessage());
            Sdk.getInstance().logger.logException(e);
        }
        return result;
    }

    public static AgeResult fromJson(JSONObject json) {

        AgeResult result = new AgeResult();

        // A missing status defaults to 1, so an absent status yields UNKNOWN; only an explicit 0
        // gives PASSED.
        int status = json.optInt("status", 1);

        JSONArray ageArray = json.optJSONArray("age");

        if (ageArray != null && ageArray.length() > 0) {
            JSONObject firstAge = ageArray.optJSONObject(0);

            if (firstAge != null) {
                // optInt returns 0 when pred is missing or not numeric. Whenever a first entry
                // exists, predictedAge is therefore 0 rather than null.
                result.predictedAge = firstAge.optInt("pred");
            }
        }

        if (status == 0) {
            result.ageStatus = LivenessStatus.PASSED;
        } else {
            result.ageStatus = LivenessStatus.UNKNOWN;
        }

        return result;
    }

    public final Integer getPredictedAge() {
        return predictedAge;
    }

    public final ErrorInfo getError() {
        return error;
    }

    public final LivenessStatus getStatus() {
        return ageStatus;
    }
}
