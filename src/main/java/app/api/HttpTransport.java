package app.api;

import app.http.HttpRequest;
import app.network.EventListener;

import java.util.HashMap;
import java.util.Map;

/** abstraction for connecting to the API */
public interface HttpTransport {
    /**
     * The result needs an Integer "statusCode" and a String "response" for BaseApiClient.
     */
    HashMap sendRequest(HttpRequest request, Map headers, byte[] payload, EventListener eventListener);
}
