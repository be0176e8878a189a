/*
 * Stub LivenessApi in which session creation, request creation and error parsing all return null.
 * Callers get no TransactionResponse or AgeResult, and the inherited parseResponse never reports
 * error 2.
 */
package app.api;

import android.content.Context;

import org.json.JSONObject;

public final class EmptyAgeResponseParser extends BaseResponseParser implements LivenessApi {

    public EmptyAgeResponseParser() {
        super(0);
    }

    @Override
    public final TransactionResponse createSession(Context context, ProviderConfig config) {
        return null;
    }

    @Override
    public final AgeResult createRequest(UploadPayload uploadPayload) {
        return null;
    }

    @Override
    public final Exception parseError(JSONObject jsonResponse) {
        return null;
    }
}
