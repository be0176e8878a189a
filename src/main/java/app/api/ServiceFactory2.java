package app.api;

import android.content.Context;

public interface ServiceFactory2 {
    ProcessingParams createRequest(UploadPayload fileParams);

    TransactionResponse createSession(Context context, ProviderConfig config);
}
