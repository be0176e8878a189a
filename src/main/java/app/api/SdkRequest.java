package app.api;

import app.network.EventListener;

/**
 * Request holding SDK initialization parameters.
 */
public final class SdkRequest {

    /**
     * Only baseUrl is set by the constructor. This field and options start null.
     */
    public EventListener resourceConfig;

    public HttpTransport options;

    public String baseUrl;

    /**
     * Creates a request for the given server address.
     *
     * @param baseUrl server address
     */
    public SdkRequest(final String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
