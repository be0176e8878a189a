/*
 * Face-matching client that serializes an AnalysisInput and sends it through the single-argument
 * parseResponse it inherits. It then maps the reply and the input into an AnalysisResult. Its
 * parseError override turns a reply without a results array, or one with a nonzero code, into an
 * ApiException.
 */
package app.api;

import org.json.JSONObject;

import errors.ProcessingError;
import input.AnalysisInput;
import results.AnalysisResult;
import results.AnalysisResultBuilder;

public final class DetectionApiClient extends BaseResponseParser implements FaceMatchApi {
    @Override
    public Exception parseError(JSONObject jSONObject) {
        ApiException apiException;
        if (jSONObject.optJSONArray("results") == null) {
            apiException = new ApiException(11);
        } else {
            apiException = null;
        }
        int code = jSONObject.optInt("code");
        // A nonzero code replaces the missing-results error 11 with the mapped backend code.
        // Because optInt gives 0 when the code is absent, such replies keep the earlier outcome.
        if (code != 0) {
            apiException = new ApiException(ApiCodeMapper.fromBackendCode(code));
        }
        return apiException;
    }

    @Override
    public AnalysisResult matchFaces(AnalysisInput input) {
        String request;
        try {
            request = RequestSerializer.serialize(input);
        } catch (ProcessingError e) {
            // When serialization fails, no request is made and the result carries the error.
            return new AnalysisResultBuilder().setError(e).build();
        }
        return ResponseMapper.parseResults(input, parseResponse(request));
    }
}
