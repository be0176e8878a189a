/*
 * Immutable outcome of an HTTP call holding body, error and status code; the two-argument
 * constructor leaves the code at zero.
 */
package app.api;

public final class HttpResult {
    public final String body;
    public final ApiException2 error;
    public final int code;

    public HttpResult(String body, ApiException2 error) {
        this.body = body;
        this.error = error;
        this.code = 0;
    }

    public HttpResult(String body, ApiException2 error, int code) {
        this.body = body;
        this.error = error;
        this.code = code;
    }
}
