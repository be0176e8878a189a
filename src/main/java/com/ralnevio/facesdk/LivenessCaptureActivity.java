/*
 * Runs one face liveness capture screen. It shows a themed onboarding overlay, asks the online
 * session for a transaction, and starts face detection once both the transaction and the opened
 * camera are ready, using the isStartPending and isResumed handshake. It then uploads the captured
 * payload and either offers a retry or delivers the outcome and finishes. Cancel, pause, timeout
 * and camera errors build an error outcome on a background executor and hand it back to the main
 * handler. That outcome is stored in livenessResult only if no earlier result exists, and the
 * callback chosen by the caller then decides between retry and delivery. Accelerometer and
 * magnetometer readings are kept so the device orientation can be reported as JSON.
 */
package com.ralnevio.facesdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.liveness.BaseCaptureActivity;
import app.liveness.HintCodes;
import app.liveness.R;
import app.liveness.Sdk;

import app.api.ProcessingStage;
import app.api.BaseLivenessService;
import app.api.ProviderConfig;
import app.api.LivenessScreen;
import app.api.OnlineSession;
import app.api.SessionBuilder;
import app.api.SessionListener;
import app.api.SessionResultListener;
import app.api.LivenessCheckCallback;
import app.api.LivenessCheckResult;
import app.api.TransactionResponse;
import app.api.UploadPayload;

import app.ui.theme.ExtendedSettings;
import app.ui.theme.ThemeStyler;

import facecapture.CameraStatus;
import facecapture.FaceSdkErrorCode;
import facecapture.FlowStep;
import facecapture.LivenessMode;
import facecapture.LivenessStatus;
import facecapture.ScreenElementKey;
import facecapture.ScreenTextKey;
import facecapture.ScreenThemeKey;
import facecapture.SessionState;
import facecapture.UploadMode;

import app.camera.LivenessUiListener;
import app.camera.ProcessingFragment;
import app.camera.StateViewFragment;

import app.diagnostics.CameraUtils;
import app.diagnostics.DeviceInfo;
import app.diagnostics.FileUtils;

import app.video.Mp4VideoEncoder;

import app.callback.NotificationCallback;

import app.util.ValueConsumer;

import errors.ErrorInfo;

import app.notification.LivenessNotification;

import app.results.LivenessOutcome;
import app.results.OutcomeBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class LivenessCaptureActivity extends BaseCaptureActivity implements SensorEventListener, LivenessUiListener, LivenessScreen {

    /**
     * Latest raw accelerometer and magnetometer readings, three axes each, copied in by
     * onSensorChanged and combined there on every event.
     */
    public final float[] accelerometerValues = new float[3];
    public final float[] magneticValues = new float[3];
    /**
     * Azimuth, pitch and roll in radians, overwritten in place by onSensorChanged and converted to
     * degrees by getDeviceOrientationJson; all zero until a sensor event arrives.
     */
    public final float[] orientationAngles = new float[3];
    /**
     * Stays null when onCreate returns early, so onResume registers no sensors.
     */
    public SensorManager sensorManager;
    public OnlineSession sessionManager;
    public StateViewFragment stateFragment;
    /**
     * Outcome reported to the client; setUpDefaults clears it at each session start, and
     * buildErrorResult fills it only while it is still null.
     */
    public LivenessOutcome livenessResult;
    /**
     * Set when the payload is sent for checking and cleared by cancel or a failed-results screen;
     * onLivenessApiResult drops any answer that arrives while it is false.
     */
    public boolean isSessionActive;
    /**
     * True from a successful startSession until the API answer or a cancel; onPause and
     * stopLiveness only build an error outcome while it is set.
     */
    public boolean isDetecting;
    /**
     * Frame handed over at the last stage change; buildErrorResult decodes it into the snapshot
     * image attached to error outcomes.
     */
    public byte[] lastFrameData;
    /**
     * Set when a transaction is ready before the camera has opened; onCameraOpened then starts the
     * session and clears it.
     */
    public boolean isStartPending;
    public boolean isResumed;
    /**
     * Transaction restored from saved state, letting the start button reuse it instead of
     * requesting a new one.
     */
    public TransactionResponse startModel;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Service URL precedence: intent extra, then the SDK setting, then the built-in fallback
        // below.
        String serviceUrl = Sdk.getInstance().serviceUrl;
        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("serviceUrl") != null) {
                serviceUrl = intent.getStringExtra("serviceUrl");
            }

            // A missing extra defaults to true, so only an explicit false for permission or camera
            // availability skips all of the setup below.
            if (!intent.getBooleanExtra("PermissionGranted", true)
               || !intent.getBooleanExtra("AnyCameraAvailable", true)) {
                return;
            }
        }
        if (serviceUrl == null) {
            serviceUrl = "https://faceapi.example";
        }

        if (bundle != null) {
            // Written by onSaveInstanceState as the transaction's raw JSON; an empty or absent
            // value leaves startModel null.
            String transactionModelJson = bundle.getString("liveness_Start_Model");
            if (transactionModelJson != null && !transactionModelJson.isEmpty()) {
                startModel = TransactionResponse.parse(transactionModelJson);
            }
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // The session answers initSession through onModelReady and holds the listener only through
        // a weak reference; onDestroy clears its references.
        sessionManager = SessionBuilder.createSession(serviceUrl, Sdk.getInstance().networkSettings,
                new WeakReference<>((SessionResultListener) this::onModelReady));
        cameraFragment.setTargetSize(1280, 960);

        DeviceInfo.init(getApplicationContext(), ((ExtendedSettings) configuration).getDeviceInfoSettings());
        setupOnboardingScreen();

        // A custom state fragment needs a public no-argument constructor; any reflection failure
        // is logged and the default ProcessingFragment is used instead.
        if (((ExtendedSettings) configuration).getFragmentClass() != null) {
            try {
                stateFragment = (StateViewFragment) ((ExtendedSettings) configuration).getFragmentClass().getConstructor().newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Sdk.getInstance().logger.errorException(e);
            }
        }
        if (stateFragment == null) stateFragment = new ProcessingFragment();
        // Allowing state loss keeps the commit from throwing if the instance state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, stateFragment).commitAllowingStateLoss();
        views.faceAreaView.reset();
    }

    @Override
    public final void onPause() {
        super.onPause();
        isResumed = false;
        // Sensors are unregistered on every pause, including pauses outside detection, and are
        // registered again in onResume.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (!isDetecting) {
            return;
        }
        Sdk.getInstance().logger.info("Called onPause activity");
        // Marks the finish as caused by pausing; the same value is used by restartDetection and
        // abortProcessing.
        finishReason = 3;
        if (isDetecting) {
            Sdk.getInstance().logger.info("Abort face detector module, pause activity");
            faceDetector.abort();
            isDetecting = false;
            Sdk.getInstance().logger.info("Stop liveness by pause in background");
            views.faceAreaView.stopAnimating();
            views.faceAreaView.hideIcon();
            // Builds an APPLICATION_INACTIVE outcome off the main thread, then showResultOnPause
            // decides between the retry screen and final delivery.
            runInBackground(FaceSdkErrorCode.APPLICATION_INACTIVE, this::showResultOnPause);
        }
        stopDetection();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (sensorManager == null) return;

        // Both sensors are needed because onSensorChanged derives orientation from the pair; a
        // device lacking either gets no updates for it.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometerSensor != null) {
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }
        Sensor magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetometerSensor != null) {
            sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public final void restartDetection() {
        views.faceAreaView.reset();
        uiFragment.clearHintText();
        uiFragment.setHintText(Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.FACE_DETECTING));

        // Abort, then stop detection, then clear the session, so that resetLivenessUi 300 ms later
        // requests a fresh transaction from a clean state.
        faceDetector.abort();
        finishReason = 3;
        stopDetection();
        faceDetector.setSession(null);
        mainHandler.postDelayed(this::resetLivenessUi, 300L);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (sessionManager != null) sessionManager.clearReferences();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Sdk.getInstance().logger.info("onSaveInstanceState = " + getTransactionId());
        if (startModel != null) {
            String transactionModelJson = startModel.rawJson;
            if (transactionModelJson != null) {
                // Only the raw JSON is saved, and onCreate parses it back with
                // TransactionResponse.parse.
                bundle.putSerializable("liveness_Start_Model", transactionModelJson);
            }
        }
    }

    @Override
    public final void onSessionStopped() {
        Sdk.getInstance().logger.info("timeout from Core");
        // Marks the finish as caused by timeout, before the base class handles the stop.
        finishReason = 2;
        super.onSessionStopped();
        if (isDetecting) {
            Sdk.getInstance().logger.info("Stop liveness");
            views.faceAreaView.stopAnimating();
            views.faceAreaView.hideIcon();
            // Builds a PROCESSING_TIMEOUT outcome only while detection runs, but the package is
            // finalized below in every case.
            runInBackground(FaceSdkErrorCode.PROCESSING_TIMEOUT, this::showResultOnTimeout);
        }
        cancelLiveness(faceDetector.getSession());
    }

    /**
     * Shows the retry screen with the given hint codes and swaps the camera content for the
     * progress frame; restartSession swaps them back.
     */
    public final void showFailedResults(int[] checks) {
        if (finished) {
            Sdk.getInstance().logger.info("Skip show liveness results when activity has finished");
            return;
        }
        notifyClient(SessionState.FAILED, livenessResult);
        isSessionActive = false;
        stateFragment.showRetryView(checks);
        views.contentLayout.setVisibility(View.INVISIBLE);
        views.messageFrame.setVisibility(View.INVISIBLE);
        views.progressFrame.setVisibility(View.VISIBLE);
    }

    public final void notifyResults(LivenessOutcome response) {
        if (finished) {
            Sdk.getInstance().logger.info("Notify with results to already finished activity");
            return;
        }
        // A null response is only logged, so the activity stays open.
        if (response != null) {
            Sdk.getInstance().logger.info("Notify with results, liveness: " + response.getStatus() + ", error: " + (response.getError() == null ? "no error" :  response.getError().getErrorCode()));
            // A passing result shows the success view unless SUCCESS_STEP is skipped, then
            // finishes after 1000 ms; any other result finishes at once.
            if (response.getStatus() == LivenessStatus.PASSED) {
                if (!Arrays.asList(((ExtendedSettings) configuration).getSkipSteps()).contains(FlowStep.SUCCESS_STEP)) {
                    stateFragment.showSuccessView();
                    notifyClient(SessionState.SUCCESS, response);
                    new Handler().postDelayed(() -> finishWithResult(response), 1000);
                    return;
                }
            }
            finishWithResult(response);
        } else {
            Sdk.getInstance().logger.info("Notify with null response");
        }
    }

    /**
     * Releases the session before delivering and finishing, so the state fragment receives its
     * close request first.
     */
    public final void finishWithResult(LivenessOutcome response) {
        releaseSession();
        Sdk.getInstance().deliverResult(response);
        finish();
    }

    @Override
    public final void releaseSession() {
        super.releaseSession();
        if (stateFragment != null) stateFragment.onCloseRequested();
    }

    public final void restartSession() {
        // Unlike resetLivenessUi, this also tells the client about the retry and restores the hint
        // before asking for a new transaction.
        notifyClient(SessionState.RETRY, livenessResult);
        Sdk.getInstance().logger.info("Restart liveness session");
        finishReason = 0;
        uiFragment.setHintEnabled(true);
        views.faceAreaView.reset();
        uiFragment.clearHintText();
        uiFragment.setHintText(Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.FACE_DETECTING));
        startLivenessRequest();
        views.contentLayout.setVisibility(View.VISIBLE);
        views.messageFrame.setVisibility(View.VISIBLE);
        views.progressFrame.setVisibility(View.INVISIBLE);
        if (views != null) {
            views.faceAreaView.invalidate();
        }
    }

    public final void resetLivenessUi() {
        finishReason = 0;
        startLivenessRequest();
        views.contentLayout.setVisibility(View.VISIBLE);
        views.messageFrame.setVisibility(View.VISIBLE);
        views.progressFrame.setVisibility(View.INVISIBLE);
        if (views != null) {
            views.faceAreaView.invalidate();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Back delivers the result directly, without the success view or finish delay that
        // notifyResults applies.
        cancelByBackButton();
        releaseSession();
    }

    public final void onCancelButtonClick() {
        Sdk.getInstance().logger.info("Click on cancel button in liveness activity");
        cancelProcess();
        super.onCancel();
    }

    @Override
    public final void onCancel() {
        Sdk.getInstance().logger.info("Click on close button in liveness activity");
        cancelProcess();
        super.onCancel();
    }

    /**
     * Both flags are cleared first, so an API answer arriving later is dropped by
     * onLivenessApiResult.
     */
    public final void cancelProcess() {
        Sdk.getInstance().logger.info("Cancel process");
        isSessionActive = false;
        isDetecting = false;
        if (livenessResult != null) {
            notifyResults(livenessResult);
        } else {
            // With no result yet, a CANCELLED outcome is built in the background and then passed
            // through notifyResults, which finishes the activity.
            runInBackground(FaceSdkErrorCode.CANCELLED, this::notifyPendingResult);
        }
        faceDetector.abort();
    }

    public final void cancelByBackButton() {
        Sdk.getInstance().logger.info("Cancel process by back button");
        isSessionActive = false;
        isDetecting = false;
        if (livenessResult != null) {
            sendPendingResult();
        } else {
            // Same fallback as cancelProcess, but the outcome is delivered directly rather than
            // through notifyResults.
            runInBackground(FaceSdkErrorCode.CANCELLED, this::sendPendingResult);
        }
    }

    private void sendPendingResult() {
        Sdk.getInstance().deliverResult(livenessResult);
    }

    private void notifyPendingResult() {
        notifyResults(livenessResult);
    }

    private void showResultOnTimeout() {
        // checkRetryAllowed uses up one attempt on each call, so every timeout counts as an
        // attempt.
        if (checkRetryAllowed()) {
            Sdk.getInstance().logger.info("Show result by timeout");
            showFailedResults(new int[] { HintCodes.FAILURE_PRIMARY, HintCodes.FAILURE_SECONDARY });
        } else {
            notifyResults(livenessResult);
        }
    }

    private void showResultOnPause() {
        if (checkRetryAllowed()) {
            Sdk.getInstance().logger.info("Show result by application inactive");
            showFailedResults(new int[] { HintCodes.FAILURE_PRIMARY, HintCodes.FAILURE_SECONDARY });
        } else {
            notifyResults(livenessResult);
        }
    }

    private void showResultOnBackground() {
        if (checkRetryAllowed()) {
            Sdk.getInstance().logger.info("Show result by application inactive");
            showFailedResults(new int[] { HintCodes.FAILURE_PRIMARY, HintCodes.FAILURE_SECONDARY });
        } else {
            notifyResults(livenessResult);
        }
    }

    /**
     * Does nothing unless detection is running, which keeps abortProcessing from reporting twice.
     */
    public final void stopLiveness() {
        if (!isDetecting) {
            return;
        }
        Sdk.getInstance().logger.info("Stop liveness by pause in background");
        views.faceAreaView.stopAnimating();
        views.faceAreaView.hideIcon();
        runInBackground(FaceSdkErrorCode.APPLICATION_INACTIVE, this::showResultOnBackground);
    }

    /**
     * Ends the one-second window, opened by onStageChanged, during which camera frames are
     * ignored.
     */
    private void resetFrameState() {
        ignoringFrames = false;
        faceDetector.resume();
    }

    public final void setUpDefaults() {
        Sdk.getInstance().logger.info("Set up default values");
        // Encoding is on for every upload mode except NOT_UPLOAD.
        isEncoding = ((ExtendedSettings) configuration).getUploadMode() != UploadMode.NOT_UPLOAD;
        faceDetector.reset();
        livenessResult = null;
        lastFrameData = null;
    }

    /**
     * Runs on the service executor, so the file is read off the main thread before its bytes are
     * appended to the detector package.
     */
    private void sendFileBytes(File file) {
        byte[] fileBytes = FileUtils.readFileBytes(file);
        faceDetector.sendPackageData(fileBytes);
    }

    public final void cancelLiveness(TransactionResponse transactionModel) {
        Sdk.getInstance().logger.info("Abort operation called");
        views.faceAreaView.stopAnimating();
        views.faceAreaView.hideIcon();

        // Outside synchronous upload the package is finalized at once; in synchronous mode only
        // when not encoding and no video is pending.
        if (((ExtendedSettings) configuration).getUploadMode() != UploadMode.SYNCHRONOUS_UPLOAD) {
            faceDetector.finalizePackage(transactionModel);
        } else {
            if (!isEncoding && !!pendingVideos.isEmpty()) {
                faceDetector.finalizePackage(transactionModel);
            }
        }
    }

    @Override
    public final int getModuleType() {
        // Returns 3 for PASSIVE mode and 1 for every other mode.
        return ((ExtendedSettings) configuration).getLivenessMode() == LivenessMode.PASSIVE ? 3 : 1;
    }

    @Override
    public final Integer getMessageQueueSize() {
        return null;
    }

    @Override
    public final boolean isVideoRecordingEnabled() {
        // Video recording is tied to synchronous upload only.
        return ((ExtendedSettings) configuration).getUploadMode() == UploadMode.SYNCHRONOUS_UPLOAD;
    }

    @Override
    public final boolean isCameraFlipped() {
        return true;
    }

    @Override
    public final Integer getMinBrightness() {
        return null;
    }

    @Override
    public final Float getMinHoldStillFraction() {
        return null;
    }

    @Override
    public final SessionListener createResultListener() {
        return this;
    }

    public final void abortProcessing() {
        // While encoding, the detector is aborted; otherwise the current video is finished
        // instead. Both paths then stop liveness and detection.
        if (isEncoding) {
            Sdk.getInstance().logger.info("Abort face detector module");
            faceDetector.abort();
        }
        else {
            finishVideo();
        }
        finishReason = 3;
        stopLiveness();
        stopDetection();
    }

    @Override
    public final void onDetectionCompleted() {
        super.onDetectionCompleted();
        Sdk.getInstance().logger.info("face detection finished");
        uiFragment.clearHintText();
        notifyClient(SessionState.PROCESSING, livenessResult);
        stateFragment.showProgressView();
        TransactionResponse session = faceDetector.getSession();
        // Same finalize rule as cancelLiveness: immediate unless synchronous upload still has
        // encoding or a pending video.
        if (((ExtendedSettings) configuration).getUploadMode() != UploadMode.SYNCHRONOUS_UPLOAD) {
            faceDetector.finalizePackage(session);
        } else {
            if (!isEncoding && !!pendingVideos.isEmpty()) {
                faceDetector.finalizePackage(session);
            }
        }
    }

    /**
     * Called at each stage change. It stores the frame for error snapshots, points the face area
     * at the new sector and hides hints, then ignores frames for 1000 ms before resetFrameState
     * resumes the detector.
     */
    public final void onStageChanged(byte[] frameData, int turnHeadIndex) {
        vibrateOnHint();
        Sdk.getInstance().logger.info("Processing state changed");
        views.faceAreaView.setFaceHoldStill(false);

        this.turnHeadIndex = turnHeadIndex;
        views.faceAreaView.setTargetSector(turnHeadIndex);
        Sdk.getInstance().logger.info("Moved to new stage");
        notifyClient(SessionState.NEXT_STAGE, livenessResult);

        lastFrameData = frameData;
        views.faceAreaView.setStage(ProcessingStage.eFL_ProcessingStage_Near);
        uiFragment.clearHintText();
        uiFragment.setHintEnabled(false);
        ignoringFrames = true;
        mainHandler.postDelayed(this::resetFrameState, 1000);
    }

    /**
     * Moves the target to a new sector, restarts the animation with a centred icon, and tells the
     * client the sector changed.
     */
    public final void changeTargetSector(int sectorIndex) {
        views.faceAreaView.startAnimating();
        views.faceAreaView.showIconAtCenter();

        Sdk.getInstance().logger.info("Target sectore changed from " + turnHeadIndex + " to " + sectorIndex);

        turnHeadIndex = sectorIndex;
        views.faceAreaView.setTargetSector(sectorIndex);
        lastMessage = null;
        notifyClient(SessionState.SECTOR_CHANGED, livenessResult);
        vibrateOnHint();
    }

    @Override
    public final void showHint(SessionState hintState) {
        notifyClient(hintState, livenessResult);
    }

    @Override
    public final void showError(CameraStatus cameraStatus) {
        // CAMERA_NOT_AVAILABLE maps to its own code, and any other camera status is reported as
        // missing permission.
        FaceSdkErrorCode errorCode = cameraStatus == CameraStatus.CAMERA_NOT_AVAILABLE
                ? FaceSdkErrorCode.CAMERA_NOT_AVAILABLE
                : FaceSdkErrorCode.CAMERA_NO_PERMISSION;
        LivenessOutcome outcome = livenessResult = new OutcomeBuilder()
                .setError(new ErrorInfo(errorCode))
                .build();
        // Delivers and finishes directly, bypassing notifyResults and its success handling.
        releaseSession();
        Sdk.getInstance().deliverResult(outcome);
        finish();
    }

    @Override
    public final void onFrameProcessingFailed() {
        // The error outcome is not PASSED, so notifyResults finishes the activity at once.
        notifyResults(new OutcomeBuilder()
                .setError(new ErrorInfo(FaceSdkErrorCode.PROCESSING_FRAME_FAILED))
                .build());
    }

    @Override
    public final boolean startNewSession() {
        throw null;
    }

    @Override
    public final String getTransactionId() {
        // Null until a transaction has been set on the detector, including between
        // startLivenessRequest and onModelReady.
        return faceDetector.getSession() != null ? faceDetector.getSession().transactionId : null;
    }

    @Override
    public final Float getHoldStillNormalTimeout() {
        return null;
    }

    @Override
    public final Float getNormalTimeout() {
        return null;
    }

    @Override
    public final String getDeviceOrientationJson() {
        if (orientationAngles == null) return null;

        JSONObject json = new JSONObject();
        try {
            // Radians become degrees; for example an azimuth of 1.5708 gives yaw 90.0, and pitch
            // is reported with its sign reversed.
            json.put("yaw", Math.toDegrees(orientationAngles[0]));
            json.put("pitch", -Math.toDegrees(orientationAngles[1]));
            json.put("roll", Math.toDegrees(orientationAngles[2]));
            return json.toString();
        } catch (JSONException e) {
            Sdk.getInstance().logger.errorException(e);
        }
        return null;
    }

    /**
     * Applies the theme's onboarding colours, fonts and images to the overlay; it is added as a
     * theme listener in setupOnboardingScreen and removed when the overlay is started or closed.
     */
    private void applyOnboardingStyle(ThemeStyler css) {
        views.resultPanel.rootLayout.setBackgroundColor(css.getColor(ScreenThemeKey.ONBOARDING_SCREEN_BACKGROUND, getResources()));
        css.setButtonImage(views.resultPanel.closeButton, getResources(), ScreenElementKey.ONBOARDING_SCREEN_CLOSE_BUTTON);
        css.setBackgroundTint(views.resultPanel.actionButton, getResources(), ScreenThemeKey.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND);
        views.resultPanel.actionButton.setTextColor(css.getColor(ScreenThemeKey.ONBOARDING_SCREEN_START_BUTTON_TITLE, getResources()));
        css.setButtonFont(ScreenTextKey.ONBOARDING_SCREEN_START_BUTTON, this, views.resultPanel.actionButton);
        css.setLabelFont(ScreenTextKey.ONBOARDING_SCREEN_TITLE_LABEL, this, views.resultPanel.title);
        css.setLabelFont(ScreenTextKey.ONBOARDING_SCREEN_SUBTITLE_LABEL, this, views.resultPanel.subtitle);
        css.setLabelFont(ScreenTextKey.ONBOARDING_SCREEN_MESSAGE_LABELS, this, views.resultPanel.label);
        css.setLabelFont(ScreenTextKey.ONBOARDING_SCREEN_MESSAGE_LABELS, this, views.resultPanel.caption);
        css.setLabelFont(ScreenTextKey.ONBOARDING_SCREEN_MESSAGE_LABELS, this, views.resultPanel.text);
        views.resultPanel.title.setTextColor(css.getColor(ScreenThemeKey.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, getResources()));
        int subtitleLabelTextColor = css.getColor(ScreenThemeKey.ONBOARDING_SCREEN_SUBTITLE_LABEL_TEXT, getResources());
        views.resultPanel.subtitle.setTextColor(subtitleLabelTextColor);
        int messageLabelsTextColor = css.getColor(ScreenThemeKey.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, getResources());
        views.resultPanel.label.setTextColor(messageLabelsTextColor);
        views.resultPanel.caption.setTextColor(messageLabelsTextColor);
        views.resultPanel.text.setTextColor(messageLabelsTextColor);
        css.setImage(views.resultPanel.icon, getResources(), ScreenElementKey.ONBOARDING_SCREEN_ILLUMINATION);
        css.setImage(views.resultPanel.image, getResources(), ScreenElementKey.ONBOARDING_SCREEN_ACCESSORIES);
        css.setImage(views.resultPanel.logo, getResources(), ScreenElementKey.ONBOARDING_SCREEN_CAMERA_LEVEL);
    }

    @Override
    public final void onCameraOpened(boolean opened) {
        super.onCameraOpened(opened);

        // The camera is now usable; if a transaction arrived earlier, startSession runs here
        // instead of in onModelReady.
        isResumed = true;
        if (isStartPending && faceDetector.getSession() != null) {
            startSession();
            isStartPending = false;
        }
    }

    public static void onOverlayClick(View view) {
        // Consumes clicks so they do not reach the views under the onboarding overlay.
    }

    public final void onStartButtonClick(ValueConsumer<ThemeStyler> css, View view) {
        notifyClient(SessionState.START, livenessResult);
        views.resultPanel.getRootLayout().setVisibility(View.INVISIBLE);
        Sdk.getInstance().getCustomization().getUiConfiguration().removeListener(css);

        // A transaction restored from saved state is reused; without one, a new transaction is
        // requested.
        if (startModel != null && startModel.transactionId != null) {
            faceDetector.setSession(startModel);
            if (isResumed) {
                startSession();
            } else {
                isStartPending = true;
            }
        } else {
            startLivenessRequest();
        }
    }

    private void onCloseButtonClick(ValueConsumer<ThemeStyler> css, View view) {
        Sdk.getInstance().getCustomization().getUiConfiguration().removeListener(css);
        onCancel();
    }

    public final void setupOnboardingScreen() {
        // When ONBOARDING_STEP is skipped, the start button is clicked programmatically at the
        // end, so the overlay is dismissed immediately.
        final boolean skipStartButton = Arrays.asList(((ExtendedSettings) configuration).getSkipSteps()).contains(FlowStep.ONBOARDING_STEP);

        final SharedPreferences pref = getSharedPreferences("FaceSDK", MODE_PRIVATE);

        // Records in private preferences that the onboarding screen was shown; once the flag is
        // true the write is skipped.
        if (!pref.getBoolean("go_button_state", false)) {
            pref.edit().putBoolean("go_button_state", true).apply();
        }

        ValueConsumer<ThemeStyler> css = this::applyOnboardingStyle;
        Sdk.getInstance().getCustomization().getUiConfiguration().addListener(this, css);
        views.resultPanel.getRootLayout().setVisibility(View.VISIBLE);
        // The overlay takes clicks itself, so touches do not pass through to the camera screen
        // beneath it.
        views.resultPanel.getRootLayout().setOnClickListener(LivenessCaptureActivity::onOverlayClick);
        views.resultPanel.closeButton.setOnClickListener(view -> onCloseButtonClick(css, view));
        views.resultPanel.actionButton.setOnClickListener(view -> onStartButtonClick(css, view));
        if (skipStartButton) views.resultPanel.actionButton.performClick();
    }

    /**
     * Error outcomes are built on the service executor because building one may decode and rotate
     * a camera frame.
     */
    public final void runInBackground(FaceSdkErrorCode errorCode, Runnable callback) {
        BaseLivenessService.executor.execute(() -> buildErrorResult(errorCode, callback));
    }

    /**
     * Builds an UNKNOWN-status outcome with the given error, tag, transaction id and an optional
     * snapshot. On the main handler it stores the outcome only if livenessResult is still null, so
     * a result already received wins, and then runs the callback, which reads livenessResult.
     */
    public final void buildErrorResult(FaceSdkErrorCode errorCode, Runnable callback) {
        OutcomeBuilder builder = new OutcomeBuilder();
        String tag = getTag();
        String transactionId = getTransactionId();
        ErrorInfo error = new ErrorInfo(errorCode);
        // Read once into a local, so a later stage change cannot swap the frame halfway through
        // decoding.
        byte[] frameData = lastFrameData;
        Bitmap[] images = null;
        if (frameData != null) {
            int width = cameraFragment.getVideoWidth();
            int height = cameraFragment.getVideoHeight();
            int rotation = cameraFragment.getCameraRotation();
            Bitmap image = CameraUtils.decodeFrame(frameData, width, height);

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Rotation turns the frame upright; for example a 1280x960 frame with rotation 90
            // becomes a 960x1280 bitmap.
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

            images = new Bitmap[] { image };
        }
        LivenessOutcome outcome = builder.setValues(tag, transactionId, LivenessStatus.UNKNOWN, null, error, images).build();
        mainHandler.post(() -> {
            if (livenessResult == null) livenessResult = outcome;
            callback.run();
        });
    }

    /**
     * Increments the attempt counter before checking it. With attemptsCount 2 and a counter
     * starting at 0, the first two calls allow a retry and the third does not. A count of 0 or
     * less never blocks.
     */
    public final boolean checkRetryAllowed() {
        videoCounter++;
        boolean retryAllowed = true;
        int retries = ((ExtendedSettings) configuration).getAttemptsCount();
        if (retries > 0 && videoCounter > retries) {
            retryAllowed = false;
        }
        Sdk.getInstance().logger.info("Do user has ability to retry: " + retryAllowed);
        return retryAllowed;
    }

    public final void startSession() {
        // Defaults are reset before the base session starts, so the previous outcome and frame
        // cannot leak into the new attempt.
        setUpDefaults();
        if (!super.startNewSession()) {
            // If the base session fails to start, SESSION_START_FAILED is delivered and the
            // activity finishes.
            LivenessOutcome outcome = new OutcomeBuilder()
                    .setError(new ErrorInfo(FaceSdkErrorCode.SESSION_START_FAILED))
                    .build();
            releaseSession();
            Sdk.getInstance().deliverResult(outcome);
            finish();
            return;
        }

        ignoringFrames = false;
        isDetecting = true;
        uiFragment.setHintText(Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.FACE_DETECTED));
    }

    public final void startLivenessRequest() {
        notifyClient(SessionState.PREPARING, livenessResult);
        // Clears the previous transaction; the new one arrives asynchronously in onModelReady.
        faceDetector.setSession(null);
        // Sends the tag, mode, current screen brightness, battery level and metadata with the
        // session request.
        ProviderConfig processOptions = new ProviderConfig(
                getTag(),
                ((ExtendedSettings) configuration).getLivenessMode(),
                DeviceInfo.getScreenBrightness(getApplicationContext()),
                DeviceInfo.getBatteryLevel(getApplicationContext()),
                ((ExtendedSettings) configuration).getMetadata()
        );
        sessionManager.initSession(getApplicationContext(), processOptions);
    }

    /**
     * Static so it can be used from any point in the flow; without a registered callback it only
     * logs.
     */
    public static void notifyClient(SessionState state, LivenessOutcome outcome) {
        Sdk.getInstance().logger.info("NotifyClient " + state);
        LivenessNotification status = new LivenessNotification.Builder()
                .setData(state, outcome)
                .build();
        Sdk sdk = Sdk.getInstance();
        sdk.logger.info("Notify client with notification: status=" + status.getStatus());
        NotificationCallback callback = sdk.notificationCallback;
        if (callback != null) {
            callback.onNotification(status);
        }
    }

    @Override
    public final String getTag() {
        // The configured tag takes priority; otherwise the transaction's tag is used, and null is
        // returned when neither is available.
        String token = ((ExtendedSettings) configuration).getTag();
        TransactionResponse model = faceDetector.getSession();
        if (token == null) {
            token = model == null ? null : model.tag;
        }
        return token;
    }

    private void onModelReady(TransactionResponse transactionModel) {
        // A transaction error ends the flow through notifyResults, which finishes because the
        // status is not PASSED.
        if (transactionModel.error != null) {
            notifyResults(new OutcomeBuilder().setError(transactionModel.error).build());
            return;
        }
        faceDetector.setSession(transactionModel);
        Sdk.getInstance().setTransactionId(transactionModel.transactionId);

        // Starting detection requires an opened camera; otherwise the start is deferred to
        // onCameraOpened.
        if (isResumed) {
            startSession();
        } else {
            isStartPending = true;
        }
    }

    public final void startFaceDetection(UploadPayload request, TransactionResponse transactionModel) {
        // A null transaction means no session was started, so nothing is uploaded.
        if (transactionModel == null) {
            Sdk.getInstance().logger.info("Skip completion, liveness session is not started");
            return;
        }

        Sdk.getInstance().logger.info("face detection complete, public key: " + request.clientKey);
        isSessionActive = true;
        sessionManager.setListener(Sdk.getInstance().networkSettings);
        // The answer comes back to onLivenessApiResult with the same request, so it can tell
        // whether an image was sent.
        sessionManager.setSession(new WeakReference<>((LivenessCheckCallback) response -> onLivenessApiResult(request, response)));
        request.transactionId = transactionModel.transactionId;
        request.tag = transactionModel.tag;
        sessionManager.processPhoto(getApplicationContext(), request);
    }

    /**
     * Drops the answer if the session was cancelled, then pairs the transaction with its video.
     * Next, as long as the activity is still open and an image was sent, it either shows the retry
     * screen or delivers the result.
     */
    public final void onLivenessApiResult(UploadPayload request, LivenessCheckResult response) {
        Sdk.getInstance().logger.info("Liveness api callback called");
        isDetecting = false;
        if (!isSessionActive) {
            return;
        }

        String videoId = response.getResult().getTransactionId();
        // If the encoded video is already stored under this id it is sent now; otherwise the id is
        // stored against itself as a marker.
        String videoPath = (String) pendingVideos.get(videoId);
        if (videoPath != null) {
            sendLivenessVideo(videoEncoder, videoPath, videoId, videoCounter);
        } else {
            pendingVideos.put(videoId, videoId);
        }
        Sdk.getInstance().logger.info("Ready to send video: " + videoId);

        if (finished) {
            Sdk.getInstance().logger.info("Activity has already finished");
            return;
        }
        if (request.image != null) {
            livenessResult = response.getResult();
            // Releases any orientation lock held during capture before the result or retry screen
            // appears.
            if (orientationLocked) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // Short-circuit order: an attempt is used up only when the result is incomplete.
            if (!response.isComplete() && checkRetryAllowed()) {
                showFailedResults(response.getHints());
            } else {
                notifyResults(livenessResult);
            }
        } else {
            Sdk.getInstance().logger.info("Base64 image is null");
        }
    }

    @Override
    public final void handleVideoReady(Mp4VideoEncoder config, String path, int counter, String videoId, boolean isExtraVideo) {
        // The passed extra flag is replaced: a video counts as extra whenever its encoder is not
        // the main videoEncoder.
        super.handleVideoReady(config, path, counter, videoId, config != videoEncoder);
    }

    @Override
    public final void sendLivenessVideo(Mp4VideoEncoder config, String path, String videoId, int counter) {
        File file = new File(path);
        if (!file.exists()) return;

        // In synchronous upload, while encoding or with videos pending, the file bytes are
        // appended to the detector package on the executor instead of being uploaded by the base
        // class.
        if (((ExtendedSettings) configuration).getUploadMode() == UploadMode.SYNCHRONOUS_UPLOAD
                && (isEncoding || !pendingVideos.isEmpty())) {
            BaseLivenessService.executor.execute(() -> sendFileBytes(file));
            return;
        }

        super.sendLivenessVideo(config, path, videoId, counter);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Only the readings of the sensor that fired are replaced; the other array keeps its last
        // values.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magneticValues, 0, magneticValues.length);
        }
        float[] rotationMatrix = new float[9];
        // Rebuilds the rotation matrix from the latest pair on every event and writes the
        // resulting angles into orientationAngles.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
