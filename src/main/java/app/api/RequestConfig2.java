/*
 * Mutable address, listener and transport settings read by the PersonDatabaseService constructor.
 */
package app.api;

import app.network.EventListener;

public final class RequestConfig2 {
    public String baseUrl;
    public EventListener callback;
    public HttpTransport settings;

    public RequestConfig2(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
