/*
 * Liveness API client that starts sessions and uploads capture data to endpoints built from
 * baseUrl. createSession posts device metadata together with the mode and tag, and parses a
 * TransactionResponse. createRequest posts the capture bytes with a transactionId and parses an
 * AgeResult. Both turn a failed call into an ErrorInfo. parseBody accepts only replies that have
 * config or code. parseError turns a nonzero code into StatusDetails, which createRequest later
 * recovers from the error's cause.
 */
package app.api;

import android.content.Context;

import com.ralnevio.facesdk.internal.utils.NativeBridge;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ErrorInfo;
import errors.StatusDetails;
import facecapture.FaceQualityError;
import facecapture.FaceSdkErrorCode;
import facecapture.LivenessMode;
import app.liveness.Sdk;
import app.diagnostics.DeviceInfo;

public final class LivenessApiClient extends BaseApiClient implements LivenessApi {
    /**
     * The int argument is ignored.
     */
    public LivenessApiClient(RequestConfig config, int i) {
        this(config);
    }

    @Override
    public Exception parseError(JSONObject jSONObject) {
        int optInt = jSONObject.optInt("code");
        if (optInt == 0) {
            return null;
        }
        return new StatusDetails(FaceQualityError.fromCode(optInt));
    }

    public LivenessApiClient(RequestConfig config) {
        super(config.endpoint, config.listener, config.sender);
    }

    @Override
    public TransactionResponse createSession(Context context, ProviderConfig config) {
        Object[] objArr = new Object[2];
        objArr[0] = this.baseUrl;
        objArr[1] = "/api/v2/liveness/start";
        String format = String.format("%s%s", objArr);
        JSONObject buildPayload = DeviceInfo.buildPayload(config.screenBrightness, config.batteryLevel, null, Sdk.getInstance().getVersion());
        String tag = config.tag;
        LivenessMode livenessMode = config.livenessMode;
        JSONObject jSONObject = config.customMetadata;
        if (jSONObject != null) {
            try {
                buildPayload.put("customMetadata", jSONObject);
            } catch (JSONException e) {
                Sdk.getInstance().logger.error(e);
            }
        }
        int i = 0;
        // InD is sent as 1 when the native call on the files directory returns a negative value,
        // and 0 otherwise.
        if (new NativeBridge().m(context.getFilesDir().getAbsolutePath()) < 0) {
            i = 1;
        }
        try {
            buildPayload.put("InD", i);
        } catch (JSONException e2) {
            Sdk.getInstance().logger.error(e2);
        }
        JSONObject jSONObject2 = new JSONObject();
        try {
            String str2 = "";
            // A null tag is sent as an empty string, and a null mode falls back to ACTIVE.
            if (tag != null) {
                str2 = tag;
            }
            // The mode goes over the wire as its enum ordinal, so reordering LivenessMode changes
            // the value sent.
            jSONObject2.put("type", livenessMode != null ? livenessMode.ordinal() : LivenessMode.ACTIVE.ordinal());
            jSONObject2.put("tag", str2);
            jSONObject2.put("metadata", buildPayload);
        } catch (JSONException e3) {
            Sdk.getInstance().logger.error(e3);
        }
        // Strict mode makes a reply that is not JSON an error rather than a success.
        HttpResult request = request("POST", format, Collections.singletonMap("Content-Type", "application/json"), jSONObject2.toString().getBytes(), true);
        if (request.error == null) {
            return TransactionResponse.parse(request.body);
        }
        TransactionResponse response = new TransactionResponse();
        // Any failure here is reported as API_CALL_FAILED with the error's message.
        response.error = new ErrorInfo(FaceSdkErrorCode.API_CALL_FAILED, request.error.getMessage());
        return response;
    }

    @Override
    public ApiException2 parseBody(JSONObject jSONObject) {
        if (jSONObject.has("config")) {
            return null;
        }
        // A reply with neither config nor code is error 7, with the whole JSON as its message. A
        // reply with code goes on to parseError.
        return jSONObject.has("code") ? null : new ApiException2(7, jSONObject.toString());
    }

    @Override
    public AgeResult createRequest(UploadPayload payload) {
        // Posts to baseUrl + /api/v2/liveness?transactionId=<id>, with headers derived from the
        // payload.
        HttpResult request = request("POST", String.format("%s%s?transactionId=%s", this.baseUrl, "/api/v2/liveness", payload.transactionId), new RequestHeaders(payload), payload.data, true);
        if (request.error == null) {
            return AgeResult.fromString(request.body);
        }
        ErrorInfo errorInfo = null;
        // Case 1 expects the cause to be the StatusDetails that parseError built, attached by
        // parseResponse. Codes outside 0–6 leave errorInfo null.
        switch (IntArrays.decrement(request.error.getCode())) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                errorInfo = new ErrorInfo(FaceSdkErrorCode.API_CALL_FAILED, request.error.getMessage());
                break;
            case 1:
                StatusDetails details = (StatusDetails) request.error.getCause();
                // NO_LICENSE becomes its own SDK code, and every other quality error becomes
                // PROCESSING_FAILED. The details are kept either way.
                FaceSdkErrorCode errorCode = details.getQualityError() == FaceQualityError.NO_LICENSE ? FaceSdkErrorCode.NO_LICENSE : FaceSdkErrorCode.PROCESSING_FAILED;
                errorInfo = new ErrorInfo(errorCode, request.error.getMessage(), details);
                break;
        }
        return new AgeResult(errorInfo);
    }
}
