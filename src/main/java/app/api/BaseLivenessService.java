package app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.detection.DetectionResult;
import app.liveness.Sdk;
import app.model.DetectRequest;
import input.AnalysisInput;
import results.AnalysisResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base class for liveness operations run off the calling thread.
 * <p/>
 * Subclasses provide the workers; this base handles threading and delivers results to listeners.
 */
public abstract class BaseLivenessService implements CallbackHandler {
    /**
     * Shared by every instance. The cached pool starts threads on demand and reuses idle ones, so
     * concurrent requests do not wait for each other.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Read on the delivery thread when a photo result arrives. If it is null, the result is logged
     * as a warning and dropped.
     */
    public LivenessCheckCallback resultCallback;

    /**
     * If this is null when a session result arrives, the result is dropped without logging.
     */
    public SessionResultListener sessionListener;

    /**
     * Creates the face detector for {@link #detect(DetectRequest, DetectionCallback)}.
     *
     * @return new detector instance
     */
    public abstract Detector createDetector();

    /**
     * Creates the person database provider for {@link #onDatabaseRequest(ResponseParams, ResultCallback)}.
     *
     * @return new person database provider instance, or {@code null} if unsupported
     */
    public abstract PersonDatabaseApi createDatabaseProvider();

    /**
     * Creates the session provider for {@link #initSession(Context, ProviderConfig)}
     * and {@link #processPhoto(Context, UploadPayload)}.
     *
     * @return new session provider instance
     */
    public abstract LivenessApi createSessionProvider();

    /**
     * Creates the analysis provider for {@link #onMatchRequest(AnalysisInput, MatchCallback)}.
     *
     * @return new analysis provider instance
     */
    public abstract FaceMatchApi createAnalysisProvider();

    /**
     * Creates a session and delivers the {@link TransactionResponse}
     * to {@link SessionResultListener#onSessionResult(TransactionResponse)} on the main thread.
     *
     * @param context host context
     * @param params  session configuration
     */
    public void initSession(final Context context, final ProviderConfig params) {
        final LivenessApi factory = createSessionProvider();
        // Session results always go to the main looper, even when the caller's thread has its own
        // looper.
        final Looper currentLooper = Looper.getMainLooper();
        final Handler mainThreadHandler = new Handler(currentLooper);

        executor.execute(() -> createSessionAsync(factory, context, params, mainThreadHandler));
    }

    /**
     * Processes a photo; the result is delivered via {@link LivenessCheckCallback}.
     *
     * @param context host context
     * @param params  photo data and request options
     */
    public void processPhoto(Context context, final UploadPayload params) {
        final LivenessApi factory = createSessionProvider();
        // A caller thread with a Looper gets the result back on that thread. A thread without one
        // falls back to the main looper.
        final Looper looper = Looper.myLooper();
        final Looper currentLooper = looper == null ? Looper.getMainLooper() : looper;
        final Handler mainThreadHandler = new Handler(currentLooper);

        executor.execute(() -> processPhotoAsync(params, factory, context, mainThreadHandler));
    }

    public void detect(
            final DetectRequest detectRequest,
            final DetectionCallback callback
    ) {
        // The detector is created on the calling thread, once per call, before the work moves to
        // the executor.
        final Detector detector = createDetector();
        final Looper looper = Looper.myLooper();
        final Looper currentLooper = looper == null ? Looper.getMainLooper() : looper;
        final Handler mainThreadHandler = new Handler(currentLooper);

        executor.execute(() -> runDetection(detector, detectRequest, mainThreadHandler, callback));
    }

    @Override
    public void onDatabaseRequest(
            final ResponseParams data,
            final ResultCallback callback
    ) {
        final PersonDatabaseApi provider = createDatabaseProvider();

        // When the subclass offers no provider, the request is dropped and the callback is never
        // invoked.
        if(provider == null) {
            return;
        }

        final Looper looper = Looper.myLooper();
        final Looper currentLooper = looper == null ? Looper.getMainLooper() : looper;
        final Handler mainThreadHandler = new Handler(currentLooper);

        executor.execute(() -> fetchInfo(provider, data, mainThreadHandler, callback));
    }

    @Override
    public void onMatchRequest(
            final AnalysisInput input,
            final MatchCallback callback
    ) {
        final FaceMatchApi provider = createAnalysisProvider();

        final Looper looper = Looper.myLooper();
        final Looper currentLooper = looper == null ? Looper.getMainLooper() : looper;
        final Handler mainThreadHandler = new Handler(currentLooper);

        executor.execute(() -> runAnalysis(provider, input, mainThreadHandler, callback));
    }

    /**
     * Runs detection off the calling thread and posts the result to the callback.
     *
     * @param detector          face detector
     * @param detectRequest     detection inputs
     * @param mainThreadHandler handler for result delivery
     * @param callback          result listener, or {@code null}
     */
    public static void runDetection(
            final Detector detector,
            final DetectRequest detectRequest,
            final Handler mainThreadHandler,
            final DetectionCallback callback
    ) {
        // This runs on an executor thread. If detect throws, nothing is posted and the callback is
        // never called.
        final DetectionResult result = detector.detect(detectRequest);
        mainThreadHandler.post(() -> notifyDetection(callback, result));
    }

    /**
     * Runs the info provider off the calling thread and posts the result to the callback.
     *
     * @param provider          info provider
     * @param data              request data
     * @param mainThreadHandler handler for result delivery
     * @param callback          result listener, or {@code null}
     */
    public static void fetchInfo(
            final PersonDatabaseApi provider,
            final ResponseParams data,
            final Handler mainThreadHandler,
            final ResultCallback callback
    ) {
        // The provider must be a PersonDatabaseService. Any other implementation throws
        // ClassCastException here, and no result is posted.
        final DatabaseResponse result = ((PersonDatabaseService) provider).send(data);
        mainThreadHandler.post(() -> notifyInfo(callback, result));
        return;
    }

    /**
     * Runs the analysis provider off the calling thread and posts the result to the callback.
     */
    public static void runAnalysis(
            final FaceMatchApi provider,
            final AnalysisInput input,
            final Handler mainThreadHandler,
            final MatchCallback callback
    ) {
        final AnalysisResult result = provider.matchFaces(input);
        mainThreadHandler.post(() -> notifyAnalysis(callback, result));
    }

    /**
     * Background worker: creates the session and posts the result to the handler.
     */
    private void createSessionAsync(
            final LivenessApi factory,
            final Context context,
            final ProviderConfig params,
            final Handler mainThreadHandler
    ) {

        TransactionResponse result = factory.createSession(context, params);
        // The result is posted even when createSession returned null.
        mainThreadHandler.post(() -> deliverSession(result));

        return;
    }

    /**
     * Background worker: decodes the optional image, processes the photo, and posts the result to the handler.
     */
    private void processPhotoAsync(
            final UploadPayload params,
            final LivenessApi factory,
            final Context context,
            final Handler mainThreadHandler
    ) {
        // The image is optional. Without one, the crops argument is null, not an empty array.
        final Bitmap croppedImage = params.image != null
                ? BitmapUtils.decodeBase64Bitmap(params.image)
                : null;
        // This must not return null, because getPredictedAge is called on it below.
        final AgeResult onlineResult = factory.createRequest(params);
        final LivenessCheckResult livenessCheckResult = new LivenessCheckResult(
                params,
                onlineResult,
                croppedImage == null
                        ? null
                        : new Bitmap[] { croppedImage },
                onlineResult.getPredictedAge()
        );

        mainThreadHandler.post(() -> deliverResult(livenessCheckResult));

        return;
    }

    /**
     * Delivers the created session to the registered {@link SessionResultListener}.
     */
    private void deliverSession(final TransactionResponse session) {
        // With no listener registered, the session is discarded silently.
        if (sessionListener == null) {
            return;
        }

        sessionListener.onSessionResult(session);
    }

    /**
     * Delivers face detection results to the given {@link DetectionCallback}.
     */
    public static void notifyDetection(
            final DetectionCallback callback,
            final DetectionResult result
    ) {
        // A null callback discards the result without logging.
        if (callback == null) {
            return;
        }

        callback.onResult(result);
    }

    /**
     * Delivers a database response on the handler's thread. A null callback drops it.
     */
    public static void notifyInfo(
            final ResultCallback callback,
            final DatabaseResponse info
    ) {
        if (callback == null) {
            return;
        }

        callback.onResult(info);
    }

    /**
     * Delivers a match result on the handler's thread. A null callback drops it.
     */
    public static void notifyAnalysis(
            final MatchCallback callback,
            final AnalysisResult result
    ) {
        if (callback == null) {
            return;
        }

        callback.onResult(result);
    }

    /**
     * Delivers photo processing results to the registered {@link LivenessCheckCallback}.
     */
    private void deliverResult(final LivenessCheckResult livenessCheckResult) {
        if (resultCallback == null) {
            Sdk.getInstance().logger.warning("Cannot return livenessApiCallback to null");
            return;
        }
        resultCallback.onResult(livenessCheckResult);
    }
}
