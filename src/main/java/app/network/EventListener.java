package app.network;

import app.http.HttpRequest;

/** Lets the host see, and add to, each request before it is sent. */
public interface EventListener {
    void onRequest(HttpRequest request);
}
