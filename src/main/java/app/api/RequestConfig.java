/*
 * Bundles a request's endpoint with an optional event listener and the transport used to send the
 * request.
 */
package app.api;

import app.network.EventListener;

public final class RequestConfig {

    public EventListener listener;
    public String endpoint;
    public HttpTransport sender;

    public RequestConfig(String endpoint) {
        this.endpoint = endpoint;
    }
}
