/*
 * Wraps one HttpURLConnection. A factory opens it and sets the method, setHeaders and sendPayload
 * prepare and send the request, and getStatusCode and getResponseBytes read the answer. Headers
 * have to be set before sendPayload, because opening the output stream connects. Every IOException
 * is rethrown as the unchecked RequestException, which keeps the original as its cause.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** One HTTP call on {@link HttpURLConnection}; network failures surface as {@link RequestException}. */
public class HttpRequest {

    public static class RequestException extends RuntimeException {
        public RequestException(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }

    public final HttpURLConnection connection;

    public HttpRequest(String url, String method) {
        try {
            // openConnection does not connect yet. A malformed URL throws MalformedURLException,
            // an IOException, so it is wrapped too.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // An unsupported method name throws ProtocolException, which is wrapped as well.
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET");
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST");
    }

    public static HttpRequest put(String url) {
        return new HttpRequest(url, "PUT");
    }

    public static HttpRequest delete(String url) {
        return new HttpRequest(url, "DELETE");
    }

    public URL getUrl() {
        return connection.getURL();
    }

    public String getMethod() {
        return connection.getRequestMethod();
    }

    public HttpRequest setHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return this;
    }

    public HttpRequest sendPayload(byte[] payload) {
        // A null payload leaves doOutput off, and the request goes without a body.
        if (payload == null) {
            return this;
        }
        // This must come before getOutputStream. Try-with-resources closes the stream, which
        // finishes the body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(payload);
        } catch (IOException e) {
            throw new RequestException(e);
        }
        return this;
    }

    // the body of the given request's answer, as UTF-8 text
    public String readResponse(HttpRequest request) {
        // Reads the answer of the request passed in, not this one. It decodes as UTF-8 whatever
        // charset the answer declares.
        return new String(request.getResponseBytes(), StandardCharsets.UTF_8);
    }

    // the answer's body; for an error status, the error body
    public byte[] getResponseBytes() {
        // Statuses of 400 and above keep their body on the error stream, which may be null; then
        // the result is empty.
        try (InputStream in = getStatusCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    /**
     * getResponseCode sends the request if it has not yet been sent, and returns -1 when the
     * answer is not valid HTTP.
     */
    public int getStatusCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public void disconnect() {
        connection.disconnect();
    }
}
