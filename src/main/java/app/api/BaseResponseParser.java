/*
 * Turns the raw core response returned by NativeFaceSdk.compareFaces into an HttpResult holding
 * the response text and an ApiException2 code. Subclasses supply parseError, which checks
 * successfully parsed JSON for a service-level error.
 */
package app.api;

import app.liveness.Sdk;

import org.json.JSONObject;

public abstract class BaseResponseParser extends ErrorParser {
    public BaseResponseParser() {
    }

    public BaseResponseParser(int ignored) {
    }

    public final HttpResult parseResponse(String raw) {
        ApiException2 err = null;
        // A null object gives error 9. Core code 5 maps to error 8 and code 0 is the success path.
        // Any other code maps to error 9, and the response is kept only when it is non-empty.
        DetectorResponse objResp = NativeFaceSdk.compareFaces(raw);
        if (objResp == null)
            return new HttpResult(null, new ApiException2(9, "Empty core response object"));
        if (objResp.code == 5) {
            return new HttpResult(null, new ApiException2(8, "something wrong with license"));
        } else if (objResp.code == 0) {
            if (objResp.response == null || objResp.response.isEmpty()) {
                err = new ApiException2(3, "Empty core response");
            } else {
                JSONObject json;
                try {
                    json = new JSONObject(objResp.response);
                } catch (Exception e) {
                    Sdk.getInstance().logger.logException(e);
                    err = new ApiException2(1, e.getMessage());
                    // Unparseable JSON returns early with error 1 but still passes the raw text on
                    // to the caller.
                    return new HttpResult(objResp.response, err);
                }
                Exception jsonEx = parseError(json);
                if (jsonEx != null) {
                    // A non-null exception from parseError becomes error 2, with the original
                    // exception kept as its cause. The response text is returned in either case.
                    err = new ApiException2(2, jsonEx.getMessage());
                    err.setCause(jsonEx);
                }
            }
            return new HttpResult(objResp.response, err);
        } else {
            err = new ApiException2(9, "error code from core: " + objResp.code + " with response: " + objResp.response);
            if (objResp.response != null && !objResp.response.isEmpty()) {
                return new HttpResult(objResp.response, err);
            } else {
                return new HttpResult(null, err);
            }
        }
    }
}
