/*
 * Immutable outcome of a detection request: either faces with an optional tag, or a
 * DetectionException. The mutable Builder fills the two parts through setFaces and setError.
 */
package app.detection;

import java.util.List;

import app.error.DetectionException;
import results.FaceResult;

/** The faces found in a detection request's image, or why none could be looked for. */
public final class DetectionResult {
    public final List<FaceResult> faces;
    public final String tag;
    /**
     * This is null on success; ResultParser fills either this or faces, never both.
     */
    public final DetectionException error;

    public DetectionResult(List<FaceResult> faces, String tag, DetectionException error) {
        this.faces = faces;
        this.tag = tag;
        this.error = error;
    }

    public static final class Builder {
        public List<FaceResult> faces;
        public String tag;
        public DetectionException error;

        public Builder setFaces(List<FaceResult> faces, String tag) {
            this.faces = faces;
            this.tag = tag;
            return this;
        }

        public Builder setError(DetectionException error) {
            this.error = error;
            return this;
        }

        /**
         * Fields never set stay null, so an error-only result has null faces and tag.
         */
        public DetectionResult build() {
            return new DetectionResult(faces, tag, error);
        }
    }
}
