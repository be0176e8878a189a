package app.api;

import app.config.SdkConfig;
import java.lang.ref.WeakReference;

/**
 * Creates the clients that talk to the backend at a given server address
 */
public final class OnlineSession extends BaseLivenessService {
    /**
     * Address of the server to connect to.
     */
    public final String baseUrl;
    public HttpClientImpl options;
    public SdkConfig callback;

    /**
     * Creates OnlineSession instance from server address
     *
     * @param baseUrl server address
     */
    public OnlineSession(String baseUrl) {
        this.baseUrl = baseUrl;
        this.options = new HttpClientImpl();
    }

    @Override
    public SessionProvider createSessionProvider() {
        LivenessClientRequest request = new LivenessClientRequest(baseUrl);
        if (callback != null)
            request.listener = callback;
        request.sender = this.options;
        return new LivenessApiClient(request);
    }

    @Override
    public AnalysisProvider createAnalysisProvider() {
        SdkRequest request = new SdkRequest(baseUrl);
        if (callback != null)
            request.config = callback;
        request.options = this.options;
        return new FaceMatchService(request);
    }

    @Override
    public Detector createDetector() {
        RequestBuilder3 request = new RequestBuilder3(baseUrl);
        if (callback != null)
            request.setListener(callback);
        request.setHandler(this.options);
        return new FaceDetectService(request);
    }

    @Override
    public InfoProvider createInfoProvider() {
        RequestConfig2 request = new RequestConfig2(baseUrl);
        if (callback != null)
            request.callback = callback;
        request.settings = this.options;
        return new ApiRequest(request);
    }

    public void setSession(WeakReference<? extends LivenessCallback> session) {
        this.livenessCallback = session.get();
    }

    public void setListener(WeakReference<? extends SdkConfig> listener) {
        if (listener != null)
            this.callback = listener.get();
    }

    public void clearReferences() {
        this.livenessCallback = null;
        this.sessionCallback = null;
    }
}
