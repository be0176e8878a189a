/*
 * Uploads a recorded liveness video as an MP4 POST body, tagged with the reason the recording
 * ended. It then deletes the local file and, for transaction-based uploads, reports success to the
 * VideoEncoderCompletion callback. uploadVideoAsync hands the same work to
 * BaseLivenessService.executor, while uploadVideo runs on the caller's thread. Both response
 * hooks, parseError and parseBody, return null.
 */
package app.api;

import java.io.File;
import java.util.Collections;

import org.json.JSONObject;

import app.diagnostics.BaseLogger;
import app.diagnostics.FileUtils;
import app.listeners.VideoEncoderCompletion;
import app.liveness.Sdk;

public final class LivenessVideoService extends BaseApiClient {
    /**
     * Callback from the builder; when it is null, uploads still run but no result is reported.
     */
    public final VideoEncoderCompletion listener;

    public LivenessVideoService(VideoRequestBuilder videoRequestBuilder) {
        super(videoRequestBuilder.url, videoRequestBuilder.listener, videoRequestBuilder.payload);
        this.listener = videoRequestBuilder.callback;
    }

    /**
     * The int argument is ignored.
     */
    public LivenessVideoService(VideoRequestBuilder videoRequestBuilder, int i) {
        this(videoRequestBuilder);
    }

    @Override
    public final Exception parseError(JSONObject jSONObject) {
        return null;
    }

    @Override
    public final ApiException2 parseBody(JSONObject jSONObject) {
        return null;
    }

    public final void uploadVideo(final File file, final int reason, boolean useLegacyFormat, final String transactionId, final String sessionId, final int attemptNumber) {
        boolean z = true;
        // A missing file ends the call with no request, log entry or callback.
        if (!file.exists()) {
            return;
        }
        // Tag describing why the recording ended
        String str = reason != 0 ? reason != 1 ? reason != 2 ? reason != 3 ? "unknown" : "inactive" : "timeout" : "aborted" : "default";
        // With the flag false, the tag gains a prefix; for example, reason 2 becomes "timeout" and
        // then "liveness_timeout". Any reason outside 0 to 3 maps to "unknown".
        if (!useLegacyFormat) {
            str = "liveness_".concat(str);
        }
        // Without a transactionId, "/api/liveness" is used with tag, session id and attempt number
        // as query parameters; with one, "/api/v2/liveness/video" gets only transactionId and tag,
        // so sessionId and attemptNumber are not sent.
        HttpResult request = request("POST", transactionId == null ? String.format("%s%s?tag=%s&id=%s&try_id=%s", this.baseUrl, "/api/liveness", str, sessionId, Integer.valueOf(attemptNumber)) : String.format("%s%s?transactionId=%s&tag=%s", this.baseUrl, "/api/v2/liveness/video", transactionId, str), Collections.singletonMap("Content-Type", "video/mp4"), FileUtils.readFileBytes(file), true);
        BaseLogger baseLogger = Sdk.getInstance().logger;
        Object[] objArr = new Object[2];
        objArr[0] = request.body;
        objArr[1] = request.error != null ? request.error.getMessage() : "null";
        baseLogger.info(String.format("Liveness video has been uploaded, response: %s | error: %s", objArr));
        // The file is deleted whatever the response was, so a failed upload can't be resent from
        // it.
        file.delete();
        BaseLogger baseLogger2 = Sdk.getInstance().logger;
        StringBuilder sb = new StringBuilder("videoEncoderCompletion is null: ");
        if (this.listener != null) {
            z = false;
        }
        sb.append(z);
        baseLogger2.info(sb.toString());
        // The callback fires only when both a listener and a transactionId are present; success
        // means a status from 200 to 299, so 204 counts and 304 doesn't.
        if (this.listener != null && transactionId != null) {
            Sdk.getInstance().logger.info("send IVideoEncoderCompletion callback");
            this.listener.onComplete(transactionId, request.code >= 200 && request.code < 300);
        }
    }

    /**
     * Returns at once; the upload, deletion and callback run on the shared executor, so the
     * callback arrives off the caller's thread.
     */
    public final void uploadVideoAsync(final File file, final int reason, final boolean useLegacyFormat, final String transactionId, final String sessionId, final int attemptNumber) {
        Sdk.getInstance().logger.info("Start uploading liveness video with flag state: " + reason);
        BaseLivenessService.executor.execute(new Runnable() {
            @Override
            public final void run() {
                LivenessVideoService.this.uploadVideo(file, reason, useLegacyFormat, transactionId, sessionId, attemptNumber);
            }
        });
    }
}
