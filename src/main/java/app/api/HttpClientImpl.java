/*
 * Sends one HTTP request through HttpRequest. It returns a map holding the integer status code
 * under statusCode and the body text under response. Headers and the event listener are both
 * optional.
 */
package app.api;

import app.http.HttpRequest;
import app.liveness.Sdk;
import app.network.EventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class HttpClientImpl implements HttpTransport {
    @Override
    public final HashMap sendRequest(HttpRequest request, Map headers, byte[] payload, EventListener eventListener) {
        String requestUrl = request.getUrl().toString();

        // Payload text is logged for most requests, but for URLs containing the liveness path an
        // empty string is logged in its place.
        Sdk.getInstance().logger.logDebug(String.format("Sending %s request to: %s, headers: %s, networkInterceptorListener is null: %s, \n payload: %s",
                request.getMethod(), requestUrl, headers, eventListener == null, payload == null ? "null" : requestUrl.contains("/api/v2/liveness") ? "" : new String(payload)));

        if (headers != null && !headers.isEmpty()) {
            request.setHeaders(headers);
        }

        if (eventListener != null) {
            eventListener.onRequest(request);
        }

        String response;

        // GET and DELETE read the body directly without sending the payload; every other method
        // writes the payload first and then reads the reply.
        if (!Objects.equals(request.getMethod(), "GET") && !Objects.equals(request.getMethod(), "DELETE")) {
            response = request.sendPayload(payload).readResponse(request);

        } else {
            byte[] bodyBytes = request.getResponseBytes();
            response = new String(bodyBytes, 0, bodyBytes.length);
        }

        int statusCode = request.getStatusCode();
        Sdk.getInstance().logger.logDebug("Response from URL: " + requestUrl + " is code: " + statusCode + " json: " + response);
        // The connection is closed only after both the status code and the body have been read.
        request.disconnect();

        HashMap<String, Object> result = new HashMap<>();
        result.put("statusCode", statusCode);
        result.put("response", response);

        return result;
    }
}
