package app.api;

import app.detection.DetectionResult;

public interface ResultCallback2 {
    void onResult(DetectionResult data);
}
