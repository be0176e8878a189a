/*
 * Builds upload HTTP headers: the payload's client key and an octet-stream content type.
 */
package app.api;

import java.util.HashMap;

public final class RequestHeaders extends HashMap<String, String> {
    public RequestHeaders(UploadPayload request) {
        put("X-CLIENT-KEY", request.clientKey);
        put("Content-Type", "application/octet-stream");
    }
}
