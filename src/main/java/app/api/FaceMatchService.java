/*
 * FaceMatchApi implementation that serialises the input with RequestSerializer, POSTs it as JSON
 * to baseUrl plus "/api/match", and maps the reply with ResponseMapper, which also receives the
 * original input. A ProcessingError becomes an AnalysisResult that carries the error. The base
 * client is built from an SdkRequest's baseUrl, resourceConfig and options.
 */
package app.api;

import java.util.Collections;

import org.json.JSONObject;

import errors.ProcessingError;
import input.AnalysisInput;
import results.AnalysisResult;
import results.AnalysisResultBuilder;

public final class FaceMatchService extends BaseApiClient implements FaceMatchApi {
    public FaceMatchService(SdkRequest sdkRequest) {
        super(sdkRequest.baseUrl, sdkRequest.resourceConfig, sdkRequest.options);
    }

    /**
     * The int argument is ignored.
     */
    public FaceMatchService(SdkRequest sdkRequest, int i) {
        this(sdkRequest);
    }

    @Override
    public final AnalysisResult matchFaces(AnalysisInput matchRequest) {
        try {
            return ResponseMapper.parseResults(matchRequest, request("POST", this.baseUrl + "/api/match", Collections.singletonMap("Content-Type", "application/json"), RequestSerializer.serialize(matchRequest).getBytes(), true));
        } catch (ProcessingError e) {
            return new AnalysisResultBuilder().setError(e).build();
        }
    }

    // A missing "results" array or a non-zero "code" marks the response as failed
    @Override
    public final Exception parseError(JSONObject jSONObject) {
        Exception exc;
        if (jSONObject.optJSONArray("results") != null) {
            exc = null;
        } else {
            exc = new ApiException(11);
        }
        // optInt yields 0 when "code" is absent or not numeric, so only a real non-zero code
        // overrides the results check; for example, a reply with no "results" and code 4 returns
        // the error ApiCodeMapper gives for 4, not code 11.
        int optInt = jSONObject.optInt("code");
        if (optInt != 0) {
            exc = new ApiException(ApiCodeMapper.fromBackendCode(optInt));
        }
        return exc;
    }

    @Override
    public final ApiException2 parseBody(JSONObject jSONObject) {
        // A reply without a "code" key is reported as ApiException2 code 7 holding the full JSON
        // text.
        if (!jSONObject.has("code")) {
            return new ApiException2(7, jSONObject.toString());
        }
        return null;
    }
}
