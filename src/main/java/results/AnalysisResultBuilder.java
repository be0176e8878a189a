/*
 * Collects the parts of an AnalysisResult through chained setters and build. setResults replaces
 * all four fields at once, while setError replaces only the error, so calling setError after
 * setResults keeps the lists and tag.
 */
package results;

import java.util.List;

import errors.ProcessingError;

public final class AnalysisResultBuilder {
    public List<ImageResult> detections;
    public List<MatchResult> results;
    public String tag;
    public ProcessingError error;

    public AnalysisResultBuilder setResults(List<ImageResult> detections, List<MatchResult> results, String tag, ProcessingError error) {
        this.detections = detections;
        this.results = results;
        this.tag = tag;
        this.error = error;
        return this;
    }

    public AnalysisResultBuilder setError(ProcessingError error) {
        this.error = error;
        return this;
    }

    public AnalysisResult build() {
        return new AnalysisResult(detections, results, tag, error);
    }
}
