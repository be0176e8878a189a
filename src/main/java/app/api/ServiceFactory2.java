package app.api;

import android.content.Context;

public interface ServiceFactory2 {
    AgeResult createRequest(UploadPayload fileParams);

    TransactionResponse createSession(Context context, ProviderConfig config);
}
