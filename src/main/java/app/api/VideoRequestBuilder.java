/*
 * Collects the URL, completion callback and event listener for LivenessVideoService, plus an
 * HttpClientImpl created once per builder. build passes all four to a new service, so the setters
 * must run first. Repeated builds share that same HttpClientImpl.
 */
package app.api;

import app.network.EventListener;
import app.listeners.VideoEncoderCompletion;

public final class VideoRequestBuilder {
    public String url;
    public VideoEncoderCompletion callback;
    public EventListener listener;
    public HttpClientImpl payload = new HttpClientImpl();

    public VideoRequestBuilder(String str) {
        this.url = str;
    }

    public final LivenessVideoService build() {
        // The 0 passed here is ignored by that constructor.
        return new LivenessVideoService(this, 0);
    }

    public final void setCallback(VideoEncoderCompletion videoEncoderCompletion) {
        this.callback = videoEncoderCompletion;
    }

    public final void setListener(EventListener eventListener) {
        this.listener = eventListener;
    }
}
