package app.api;

import app.config.SdkConfig;

/**
 * Request holding SDK initialization parameters.
 */
public final class SdkRequest {

    public SdkConfig resourceConfig;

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
