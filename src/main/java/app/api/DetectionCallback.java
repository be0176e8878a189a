/*
 * Receives a DetectionResult; BaseLivenessService posts it on the requesting looper and skips a
 * null callback.
 */
package app.api;

import app.detection.DetectionResult;

public interface DetectionCallback {
    void onResult(DetectionResult data);
}
