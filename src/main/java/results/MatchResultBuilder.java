/*
 * setMatch constructs the MatchResult immediately and build returns it, or null before setMatch
 * has run.
 */
package results;

import errors.ProcessingError;

public final class MatchResultBuilder {
    public MatchResult match;

    public MatchResultBuilder setMatch(FaceReference first, FaceReference second, ProcessingError error, Float similarity, Float score) {
        this.match = new MatchResult(first, second, error, similarity, score);
        return this;
    }

    public MatchResult build() {
        return match;
    }
}
