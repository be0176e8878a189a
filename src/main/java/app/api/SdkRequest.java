package app.api;

import app.network.EventListener;

/**
 * Request holding SDK initialization parameters.
 */
public final class SdkRequest {

    public EventListener resourceConfig;

    public HttpTransport options;

    public String licenseTag;

    /**
     * Creates a request for the given license tag.
     *
     * @param licenseTag license tag
     */
    public SdkRequest(final String licenseTag) {
        this.licenseTag = licenseTag;
    }
}
