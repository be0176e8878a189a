package app.api;

import app.detection.DetectionResult;
import app.model.DetectRequest;

/**
 * Runs face detection for a request.
 */
public interface Detector {

    /**
     * Runs detection on the given request.
     *
     * @param data detection request
     * @return detection result
     */
    DetectionResult detect(DetectRequest data);
}
