/*
 * Immutable result for one compared pair. Similarity and score are boxed Floats so they can be
 * null, and every field is set only in the constructor.
 */
package results;

import errors.ProcessingError;

/** How alike the faces of a compared pair are. */
public final class MatchResult {
    public final FaceReference first;
    public final FaceReference second;
    public final ProcessingError error;
    public final Float similarity;
    public final Float score;

    public MatchResult(FaceReference first, FaceReference second, ProcessingError error, Float similarity, Float score) {
        this.first = first;
        this.second = second;
        this.error = error;
        this.similarity = similarity;
        this.score = score;
    }
}
