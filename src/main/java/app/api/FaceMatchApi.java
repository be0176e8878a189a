package app.api;

import app.match.MatchRequest;
import app.results.DetectionResult;

public interface FaceMatchApi {
    DetectionResult matchFaces(MatchRequest request);
}
