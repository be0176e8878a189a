/*
 * Stub Detector whose detect returns null and whose parseError reports no error. The inherited
 * parseResponse therefore signals only core-code and JSON parsing failures.
 */
package app.api;

import app.detection.DetectionResult;
import app.model.DetectRequest;

import org.json.JSONObject;

public final class NoOpResponseParser extends BaseResponseParser implements Detector {
    public NoOpResponseParser() {
        super(0);
    }

    @Override
    public final Exception parseError(JSONObject jsonResponse) {
        return null;
    }

    @Override
    public final DetectionResult detect(DetectRequest request) {
        return null;
    }
}
