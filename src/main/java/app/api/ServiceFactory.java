/*
 * Supplies the providers: null-returning stubs for detection and sessions, DetectionApiClient for
 * analysis, and null for the person database.
 */
package app.api;

public final class ServiceFactory extends BaseLivenessService {
    @Override
    public final Detector createDetector() {
        return new NoOpResponseParser();
    }

    @Override
    public final FaceMatchApi createAnalysisProvider() {
        return new DetectionApiClient();
    }

    @Override
    public final PersonDatabaseApi createDatabaseProvider() {
        return null;
    }

    @Override
    public final LivenessApi createSessionProvider() {
        return new EmptyAgeResponseParser();
    }
}
