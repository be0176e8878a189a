package app.liveness;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.callback.CameraSwitchListener;
import app.callback.CompletionCallback;
import app.callback.NotificationCallback;
import app.errors.FaceCaptureException;
import app.listeners.VideoEncoderCompletion;
import app.network.EventListener;
import app.result.FaceCaptureResponseBuilder;
import app.results.LivenessOutcome;
import app.util.ValueConsumer;
import facecapture.SessionError;

/**
 * The SDK's singleton facade: its logger and the state the screens and services share.
 */
public final class Sdk extends SdkBase {
    public static final String VERSION = "6.2.3281";

    public static Sdk instance;

    /**
     * Created on the first call. The method is synchronized so two threads cannot each create an
     * instance.
     */
    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    /**
     * Returns the same object as getInstance().
     */
    public static Sdk getDiagnostics() {
        return getInstance();
    }

    public String getVersion() {
        return VERSION;
    }

    public final app.ui.theme.Customization customization = new app.ui.theme.Customization();

    public app.ui.theme.Customization getCustomization() { return customization; }

    // what the host sets before it starts a screen, and hears back from it
    public String serviceUrl;
    public WeakReference<EventListener> networkSettings;
    public Reference<VideoEncoderCompletion> configRef;
    public NotificationCallback notificationCallback;
    public CompletionCallback completionCallback;
    public ValueConsumer<LivenessOutcome> livenessCompletion;
    public CameraSwitchListener cameraSwitchListener;
    public CameraSwitchListener fallbackCameraSwitchListener;
    public boolean isRunning;
    public Object activeRequest;
    public String transactionId;

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    // hands the liveness screen's outcome to the host
    public void deliverResult(LivenessOutcome outcome) {
        logger.info("Deliver liveness result");
        // isRunning is cleared even when no completion listener is set.
        isRunning = false;
        if (livenessCompletion != null) {
            livenessCompletion.onChanged(outcome);
        }
    }

    // back leaves the screen; a face capture still waiting for its result is cancelled
    public void handleBackPressed(Activity activity) {
        // The callback is dropped after one call, so a second back press cannot report the cancel
        // twice.
        if (completionCallback != null) {
            completionCallback.onCompleted(new FaceCaptureResponseBuilder().setException(new FaceCaptureException(SessionError.CANCEL)).build());
            completionCallback = null;
        }
        activity.finish();
    }

    /**
     * Only the transaction id is cleared; callbacks and settings stay as they are.
     */
    public void clearState() {
        transactionId = null;
    }
}
