/*
 * Parses a JSON reply into transactionId, tag and the raw text. It records an API_CALL_FAILED
 * error when the text is null, empty or not valid JSON, and error stays null otherwise.
 */
package app.api;

import org.json.JSONException;
import org.json.JSONObject;

import facecapture.FaceSdkErrorCode;
import errors.ErrorInfo;
import app.liveness.Sdk;

public final class TransactionResponse {
    public ErrorInfo error;
    public String rawJson;
    public String tag;
    public String transactionId;

    public TransactionResponse() {
        this.error = null;
    }

    public static TransactionResponse parse(String str) {
        TransactionResponse transactionResponse = new TransactionResponse();
        // On null or empty input, rawJson holds a fixed explanatory message instead of the reply.
        if (str == null || str.isEmpty()) {
            transactionResponse.error = new ErrorInfo(FaceSdkErrorCode.API_CALL_FAILED);
            transactionResponse.rawJson = "Response json is null or empty";
        } else {
            try {
                JSONObject jSONObject = new JSONObject(str);
                // optString returns an empty string for a missing key, so a valid object without
                // these keys yields empty fields, not null, and no error.
                transactionResponse.transactionId = jSONObject.optString("transactionId");
                transactionResponse.tag = jSONObject.optString("tag");
                transactionResponse.rawJson = str;
            } catch (JSONException e) {
                Sdk.getInstance().logger.errorException(e);
                transactionResponse.error = new ErrorInfo(FaceSdkErrorCode.API_CALL_FAILED);
            }
        }
        return transactionResponse;
    }
}
