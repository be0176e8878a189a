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
    public final ImageProcessor createInfoProvider() {
        return null;
    }

    @Override
    public final ServiceFactory2 createSessionProvider() {
        return new EmptyAgeResponseParser();
    }
}
