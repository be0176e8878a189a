package app.api;

import app.enums.AgeStatus;
import app.enums.ApiErrorCode;
import app.errors.ErrorInfo;
import app.liveness.Sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AgeResult {

    public AgeStatus ageStatus = AgeStatus.UNKNOWN;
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
            result.error = new ErrorInfo(ApiErrorCode.API_CALL_FAILED);
            return result;
        }

        try {
            JSONObject js = new JSONObject(json);
            result = AgeResult.fromJson(js);
        } catch (Exception e) {
            result.error = new ErrorInfo(ApiErrorCode.API_CALL_FAILED, e.getMessage());
            Sdk.getInstance().logger.logException(e);
        }
        return result;
    }

    public static AgeResult fromJson(JSONObject json) {

        AgeResult result = new AgeResult();

        int status = json.optInt("status", 1);

        JSONArray ageArray = json.optJSONArray("age");

        if (ageArray != null && ageArray.length() > 0) {
            JSONObject firstAge = ageArray.optJSONObject(0);

            if (firstAge != null) {
                result.predictedAge = firstAge.optInt("pred");
            }
        }

        if (status == 0) {
            result.ageStatus = AgeStatus.PASSED;
        } else {
            result.ageStatus = AgeStatus.UNKNOWN;
        }

        return result;
    }

    public final Integer getPredictedAge() {
        return predictedAge;
    }

    public final ErrorInfo getError() {
        return error;
    }

    public final AgeStatus getStatus() {
        return ageStatus;
    }
}
