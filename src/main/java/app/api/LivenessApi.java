/*
 * Contract for creating an upload request from an UploadPayload and for creating a session from a
 * context and provider config.
 */
package app.api;

import android.content.Context;

public interface LivenessApi {
    AgeResult createRequest(UploadPayload fileParams);

    TransactionResponse createSession(Context context, ProviderConfig config);
}
