/*
 * Sends HTTP requests through an injected transport and turns each outcome into an HttpResult
 * holding the body, the status code and an optional ApiException2. request first checks the
 * INTERNET permission and picks an HttpRequest factory from the method name. It then sends through
 * the transport and hands the status and body to parseResponse. parseResponse sorts the reply into
 * error codes: 3 for an empty body, 4 for an unexpected status, 1 for bad JSON and 2 for errors
 * from the subclass parseError hook. Failures while sending become code 5, and a missing
 * permission becomes code 6.
 */
package app.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.http.HttpRequest;
import app.network.EventListener;
import app.liveness.Sdk;
import util.AppContextProvider;
import app.diagnostics.PermissionHelper;

/** base implementation for HTTP-based API clients */
public abstract class BaseApiClient extends ErrorParser {
    public final String baseUrl;
    /**
     * Passed unchanged to the transport on every request.
     */
    public final EventListener settings;
    public final HttpTransport transport;

    public BaseApiClient(String baseUrl, EventListener settings, HttpTransport transport) {
        this.baseUrl = baseUrl;
        this.settings = settings;
        this.transport = transport;
    }

    /**
     * Returns null for success. For example, status 500 with body "oops" gives code 4 with the raw
     * body as its message. Status 400 with valid JSON is parsed normally, so a backend error body
     * can still become code 2. Status 204 counts as success before the body is even looked at.
     */
    public final ApiException2 parseResponse(int statusCode, String response, boolean strict) {
        ApiException2 apiException;
        if (statusCode == 204) {
            return null;
        }
        if (response == null || response.isEmpty()) {
            return new ApiException2(3, "Empty service response");
        }
        if (statusCode != 200 && statusCode != 201 && statusCode != 400) {
            return new ApiException2(4, response);
        }
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(response);
        } catch (Exception e) {
            // In non-strict mode, a body that is not JSON is treated as success.
            if (!strict) {
                return null;
            }
            Sdk.getInstance().logger.logException(e);
            return new ApiException2(1, e.getMessage());
        }
        // parseBody takes precedence: when it reports an error, parseError is never consulted.
        apiException = parseBody(jSONObject);
        if (apiException != null) {
            return apiException;
        }
        Exception parseError = parseError(jSONObject);
        if (parseError != null) {
            apiException = new ApiException2(2, parseError.getMessage());
            // The hook's exception is kept as the cause so subclasses can recover its details
            // later.
            apiException.setCause(parseError);
        } else {
            return null;
        }
        return apiException;
    }

    public abstract ApiException2 parseBody(JSONObject jSONObject);

    /**
     * Returns an HttpResult and never throws; every failure is reported as an ApiException2 inside
     * the result.
     */
    public final HttpResult request(String method, String url, Map headers, byte[] body, boolean strict) {
        boolean hasPermission = PermissionHelper.hasPermission(AppContextProvider.get(), "android.permission.INTERNET");
        ApiException2 apiException = null;
        if (!hasPermission) {
            // No network attempt is made without the permission, and the result has a null body.
            return new HttpResult(null, new ApiException2(6, "Permission denied (missing INTERNET permission?)"));
        }
        String response = null;
        int methodIndex = -1;
        int statusCode = 0;
        try {
            // The hash comparison is only a prefilter and equals decides the match. Names are
            // case-sensitive, so any other string, including "POST" or "get", leaves methodIndex
            // at -1 and is sent as POST.
            switch (method.hashCode()) {
                case 70454:
                    if (method.equals("GET")) {
                        methodIndex = 0;
                        break;
                    }
                    break;
                case 79599:
                    if (method.equals("PUT")) {
                        methodIndex = 1;
                        break;
                    }
                    break;
                case 2012838315:
                    if (method.equals("DELETE")) {
                        methodIndex = 2;
                        break;
                    }
                    break;
            }
            HttpRequest httpRequest;
            switch (methodIndex) {
                case 0:
                    httpRequest = HttpRequest.get(url);
                    break;
                case 1:
                    httpRequest = HttpRequest.put(url);
                    break;
                case 2:
                    httpRequest = HttpRequest.delete(url);
                    break;
                default:
                    httpRequest = HttpRequest.post(url);
                    break;
            }
            // The transport must be an HttpClientImpl. Any other type fails the cast, and the
            // generic catch below reports that as code 5.
            HashMap sendRequest = ((HttpClientImpl) this.transport).sendRequest(httpRequest, headers, body, this.settings);
            // A result map without "statusCode" counts as an invalid response and ends up as code
            // 5.
            if (sendRequest.containsKey("statusCode")) {
                statusCode = (Integer) sendRequest.get("statusCode");
                response = (String) sendRequest.get("response");
                apiException = parseResponse(statusCode, response, strict);
            } else {
                throw new HttpRequest.RequestException(new IOException("Invalid response"));
            }
        } catch (HttpRequest.RequestException e) {
            // Logs the method and URL so that failed calls can be traced.
            Sdk.getInstance().logger.error(e);
            Sdk.getInstance().logger.debug("Http error from URL: " + method + " " + url + " is " + e.getMessage());
            ApiException2 apiException3 = new ApiException2(5, e.getMessage());
            apiException3.setCause(e);
            apiException = apiException3;
        } catch (Exception e2) {
            Sdk.getInstance().logger.error(e2);
            apiException = new ApiException2(5, e2.getMessage());
            apiException.setCause(e2);
        }
        // statusCode stays 0 and response stays null when sending failed. The body is still
        // returned when parseResponse reports an error.
        return new HttpResult(response, apiException, statusCode);
    }
}
