package results;

import java.util.List;

import errors.ProcessingError;

/** The answer to a face match request: the faces in each image and each compared pair. */
public final class AnalysisResult {
    public final List<ImageResult> detections;
    public final List<MatchResult> results;
    public final String tag;
    public final ProcessingError error;

    public AnalysisResult(List<ImageResult> detections, List<MatchResult> results, String tag, ProcessingError error) {
        this.detections = detections;
        this.results = results;
        this.tag = tag;
        this.error = error;
    }
}
