/*
 * Holds the base URL, event listener and HTTP transport that FaceDetectService's constructor reads
 * through the static getters. The listener and handler stay null unless their setters run, and
 * they must be set before the service is built, because the service receives the values at
 * construction and never reads this object again.
 */
package app.api;

import app.network.EventListener;

public final class DetectServiceConfig {
    public EventListener listener;
    public HttpTransport handler;
    public final String url;

    public DetectServiceConfig(String str) {
        this.url = str;
    }

    public static String getUrl(DetectServiceConfig requestBuilder3) {
        return requestBuilder3.url;
    }

    public static EventListener getListener(DetectServiceConfig requestBuilder3) {
        return requestBuilder3.listener;
    }

    public static HttpTransport getHandler(DetectServiceConfig requestBuilder3) {
        return requestBuilder3.handler;
    }

    public final void setHandler(HttpClientImpl httpClientImpl) {
        this.handler = httpClientImpl;
    }

    public final void setListener(EventListener eventListener) {
        this.listener = eventListener;
    }

}
