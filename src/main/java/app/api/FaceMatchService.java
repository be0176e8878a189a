package app.api;

import java.util.Collections;

import org.json.JSONObject;

import app.exceptions.SerializationException;
import app.match.MatchRequest;
import app.results.DetectionResult;
import app.results.DetectionResultBuilder;

public final class FaceMatchService extends BaseApiClient implements FaceMatchApi {
    public FaceMatchService(SdkRequest sdkRequest) {
        super(sdkRequest.token, sdkRequest.config, sdkRequest.options);
    }

    public FaceMatchService(SdkRequest sdkRequest, int i) {
        this(sdkRequest);
    }

    @Override
    public final DetectionResult matchFaces(MatchRequest matchRequest) {
        try {
            return ResponseMapper.parseResults(matchRequest, request("POST", this.baseUrl + "/api/match", Collections.singletonMap("Content-Type", "application/json"), RequestSerializer.serialize(matchRequest).getBytes(), true));
        } catch (SerializationException e) {
            return new DetectionResultBuilder().setError(e).build();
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
        int optInt = jSONObject.optInt("code");
        if (optInt != 0) {
            exc = new ApiException(ErrorCodes.fromCode(optInt));
        }
        return exc;
    }

    @Override
    public final ApiException2 parseBody(JSONObject jSONObject) {
        if (!jSONObject.has("code")) {
            return new ApiException2(7, jSONObject.toString());
        }
        return null;
    }
}
