/*
 * Creates the four backend clients for one server address, each from its own config carrying that
 * address, the shared HttpClientImpl options instance and, when set, the event listener. Callbacks
 * are held strongly after being taken from weak references, until clearReferences drops them.
 */
package app.api;

import app.network.EventListener;
import java.lang.ref.WeakReference;

/**
 * Creates the clients that talk to the backend at a given server address
 */
public final class OnlineSession extends BaseLivenessService {
    /**
     * Address of the server to connect to.
     */
    public final String baseUrl;
    /**
     * One options instance is handed to every client this session creates, so changes to it reach
     * all of them.
     */
    public HttpClientImpl options;
    public EventListener callback;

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
    public LivenessApi createSessionProvider() {
        // The listener is copied only if set at creation time; setting it later does not reach
        // clients already built.
        RequestConfig request = new RequestConfig(baseUrl);
        if (callback != null)
            request.listener = callback;
        request.sender = this.options;
        return new LivenessApiClient(request);
    }

    @Override
    public FaceMatchApi createAnalysisProvider() {
        SdkRequest request = new SdkRequest(baseUrl);
        if (callback != null)
            request.resourceConfig = callback;
        request.options = this.options;
        return new FaceMatchService(request);
    }

    @Override
    public Detector createDetector() {
        DetectServiceConfig request = new DetectServiceConfig(baseUrl);
        if (callback != null)
            request.setListener(callback);
        request.setHandler(this.options);
        return new FaceDetectService(request);
    }

    @Override
    public PersonDatabaseApi createDatabaseProvider() {
        RequestConfig2 request = new RequestConfig2(baseUrl);
        if (callback != null)
            request.callback = callback;
        request.settings = this.options;
        return new PersonDatabaseService(request);
    }

    public void setSession(WeakReference<? extends LivenessCheckCallback> session) {
        // Stores the referent strongly; session itself must be non-null, and a cleared reference
        // stores null.
        this.resultCallback = session.get();
    }

    public void setListener(WeakReference<? extends EventListener> listener) {
        // A null wrapper is ignored, keeping the current listener.
        if (listener != null)
            this.callback = listener.get();
    }

    public void clearReferences() {
        this.resultCallback = null;
        this.sessionListener = null;
        this.callback = null;
    }
}
