/*
 * Detector that serialises a DetectRequest with RequestBuilder and POSTs it as JSON to baseUrl
 * plus "/api/detect" through the inherited request method. It logs the raw response body and
 * parses it with ResultParser. A DetectionException anywhere on that path becomes a
 * DetectionResult that carries the error instead of being thrown. parseError delegates to
 * ResultParser, and parseBody turns a response that lacks a "code" key into ApiException2 code 7
 * holding the whole JSON text.
 */
package app.api;

import java.util.Collections;

import org.json.JSONObject;

import app.detection.DetectionResult;
import app.error.DetectionException;
import app.model.DetectRequest;
import app.liveness.Sdk;

public final class FaceDetectService extends BaseApiClient implements Detector {
    public FaceDetectService(DetectServiceConfig requestBuilder3) {
        super(DetectServiceConfig.getUrl(requestBuilder3), DetectServiceConfig.getListener(requestBuilder3), DetectServiceConfig.getHandler(requestBuilder3));
    }

    /**
     * The int argument is ignored.
     */
    public FaceDetectService(DetectServiceConfig requestBuilder3, int i) {
        this(requestBuilder3);
    }

    @Override
    public final DetectionResult detect(DetectRequest detectRequest) {
        try {
            String buildRequestBody = RequestBuilder.buildRequestBody(detectRequest);
            // getBytes uses the platform default charset for the JSON body.
            HttpResult request = request("POST", this.baseUrl + "/api/detect", Collections.singletonMap("Content-Type", "application/json"), buildRequestBody.getBytes(), true);
            Sdk.getInstance().logger.info("serviceResponse = " + request.body);
            return ResultParser.parseResult(request);
        } catch (DetectionException e) {
            return new DetectionResult.Builder().setError(e).build();
        }
    }

    @Override
    public final Exception parseError(JSONObject jSONObject) {
        return ResultParser.parseError(jSONObject);
    }

    @Override
    public final ApiException2 parseBody(JSONObject jSONObject) {
        if (!jSONObject.has("code")) {
            return new ApiException2(7, jSONObject.toString());
        }
        return null;
    }
}
