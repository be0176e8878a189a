/*
 * Runs a face capture session on top of a camera fragment. onCreate reads the parcelable
 * configuration, fixes the screen orientation mode and picks a camera id. It then adds the camera
 * and UI fragments by tag and builds the FaceDetector and the video uploader. Each preview frame
 * reaches onFrame, which feeds the video and, unless frames are being ignored, hands a copied
 * buffer with camera and orientation JSON to the detector. Detector callbacks drive onFaceMessage
 * for hints, sectors and the face rectangle, and onDetectionCompleted for stopping detection and
 * finishing the video. finishWithResult delivers the response to the SDK's completion callback and
 * clears its session state.
 */
package app.liveness;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralnevio.facesdk.view.FaceAreaView;

import androidx.fragment.app.FragmentManager;

import app.api.FaceDetector;
import app.api.FaceMessage;
import app.api.FaceRect;
import app.api.FrameParams;
import app.api.LivenessVideoService;
import app.api.PageResult;
import app.api.ProcessingStage;
import app.api.SessionListener;
import app.api.VideoRequestBuilder;
import app.api.CaptureLayoutBinding;

import app.callback.CameraSwitchListener;
import app.callback.CompletionCallback;

import app.errors.FaceCaptureException;

import app.listeners.VideoEncoderCompletion;
import app.network.EventListener;

import app.observe.ValueObserver;

import app.result.FaceCaptureResponse;
import app.result.FaceCaptureResponseBuilder;

import app.ui.theme.ThemeStyler;
import app.ui.theme.CaptureConfiguration;

import facecapture.CameraStatus;
import facecapture.ScreenOrientation;
import facecapture.SessionError;
import facecapture.SessionState;

import app.video.Mp4VideoEncoder;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

import app.camera.CameraBaseFragment;
import app.camera.CameraScreenFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.camera2.Camera2Fragment;
import app.camera2.FrameListener;
import app.camera2.StringResolver;
import app.camera2.VideoBaseActivity;

import app.diagnostics.CameraUtils;
import app.diagnostics.DeviceInfo;

/** The base of the face capture and liveness screens: camera, face detection, hints, video and the host's result. */
public abstract class BaseCaptureActivity extends VideoBaseActivity implements FrameListener, CameraBaseFragment.CameraUiListener, SessionListener {
    /**
     * Encoded video paths keyed by transaction id, filled by handleVideoReady when a video is not
     * sent at once; created in onCreate, so it is null before onCreate runs.
     */
    public HashMap pendingVideos;
    /**
     * Read from the "configuration" intent extra; when null, the code falls back to portrait only,
     * all buttons visible, vibration on and a camera picked by facing.
     */
    public CaptureConfiguration configuration;
    public FaceDetector faceDetector;
    /**
     * Display rotation in degrees (0, 90, 180 or 270) last seen; onFrame compares it with the
     * current rotation to spot a 180-degree turn. It stays 0 when no orientation list is
     * configured.
     */
    public int lastRotation;
    public CaptureLayoutBinding views;
    /**
     * Screen-light state used when the camera has no flash it can drive; isTorchOn also reports
     * true whenever the camera is in video mode.
     */
    public boolean lightEnabled;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sector passed to the animation view while the follow-the-arrow hint (ordinal 7) is shown.
     */
    public int turnHeadIndex;
    /**
     * Message from the last onFaceMessage call that was applied; hints fire only when the message
     * changes. startNewSession resets it to null so the first message of a session always counts
     * as a change.
     */
    public FaceMessage lastMessage;
    public Vibrator vibrator;
    /**
     * Window brightness captured in onResume and written back in onPause, so changes made while
     * capturing are undone when the screen leaves the foreground.
     */
    public float screenBrightness;
    public CameraBaseFragment uiFragment;
    /**
     * -1 means no camera chosen; onCreate replaces an out-of-range id, and switchCamera steps it
     * down, wrapping to cameraCount - 1.
     */
    public int cameraId = -1;
    public int cameraCount;
    public int videoCounter = 1;
    /**
     * While true, onFrame still feeds the video recorder but skips detection; set by stopDetection
     * and switchCamera.
     */
    public boolean ignoringFrames = true;
    /**
     * Counts skipped frames so only the first five are logged; reset to 0 as soon as a frame
     * passes the ignore check.
     */
    public int ignoredFrameCount = 0;
    /**
     * Holds the return value of the face-area animation; while true, onFaceMessage only updates
     * progress and the current sector.
     */
    public boolean busy;
    /**
     * Set by finish; onResume calls finish again if the activity comes back to the foreground
     * after finishing.
     */
    public boolean finished;
    /**
     * Set when the configuration allows both orientations, or neither, so the screen follows the
     * device during capture; onDetectionCompleted then locks the current orientation.
     */
    public boolean orientationLocked = false;
    public LivenessVideoService videoUploader;
    /**
     * Kept as one final instance so releaseSession removes the same observer that onCameraOpened
     * registered.
     */
    public final ValueObserver<ThemeStyler> styleObserver = customization -> applyStyle(customization);

    private void applyStyle(ThemeStyler customization) {
        views.faceAreaView.applyTheme(customization);
    }

    /**
     * Handed to CustomizationInflater so buttons in the custom top and bottom layouts report
     * clicks here.
     */
    public final View.OnClickListener clickListener = new CustomizationClickListener(this);

    public abstract boolean isCameraFlipped();

    /**
     * On failure it reports CAMERA_NO_PERMISSION to the host through finishWithResult. On success
     * it sets up the light button: hidden for facing ordinal 0 without flash, otherwise visible
     * per configuration, and with the torch shown on for facing ordinal 1. Close and switch
     * buttons follow the configuration, and the theme observer is attached last, bound to this
     * activity's lifecycle.
     */
    @Override
    public void onCameraOpened(final boolean opened) {
        if (!opened) {
            finishWithResult(new FaceCaptureResponseBuilder().setException(new FaceCaptureException(SessionError.CAMERA_NO_PERMISSION)).build());
            Sdk.getInstance().logger.warn("Cannot successfully open camera");
            faceDetector.resumeCore();
            uiFragment.setHintText(Sdk.getInstance().getLocalizedString(this, stringResolver, HintCodes.cameraOpenFailed));
            return;
        }

        if (cameraFragment.getCameraFacingOrdinal() == 0 && !cameraFragment.hasFlash()) {
            uiFragment.setLightVisibility(View.GONE);
        } else {
            if (cameraFragment.getCameraFacingOrdinal() == 1) {
                uiFragment.setTorchOn(true);
                if (isCameraFlipped()) {
                    uiFragment.setLightVisibility(View.INVISIBLE);
                }
            }
            uiFragment.setLightVisibility(configuration == null || configuration.isTorchButtonVisible() ? View.VISIBLE : View.INVISIBLE);
        }
        uiFragment.setCloseVisibility(configuration == null || configuration.isCloseButtonVisible() ? View.VISIBLE : View.INVISIBLE);
        uiFragment.setSwitchVisibility(configuration == null || configuration.isSwitchButtonVisible() ? View.VISIBLE : View.INVISIBLE);
        Sdk.getInstance().getCustomization().getStyleData().observe(this, styleObserver);
    }

    /**
     * Close button: finishReason 1, the same value onBackPressed sets, later goes to
     * uploadVideoAsync with the video. The detector core is resumed before finishVideo wraps up
     * recording.
     */
    @Override
    public void onCancel() {
        Sdk.getInstance().logger.debug("Called click on close button in parent activity");
        finishReason = 1;
        if (faceDetector != null) faceDetector.resumeCore();
        finishVideo();
    }

    @Override
    public final boolean isTorchOn() {
        return lightEnabled || cameraFragment.isVideoMode();
    }

    /**
     * The view's return value becomes busy, so while the icon animates, further rectangle and hint
     * updates in onFaceMessage are skipped.
     */
    public final void processFaceArea(final RectF boundingRectangle, final FaceMessage faceMessage) {
        busy = views.faceAreaView.animateIcon(boundingRectangle, faceMessage, new AnimationEndListener(this));
    }

    public static void resetBusy(BaseCaptureActivity activity) {
        activity.busy = false;
    }

    public BaseCaptureActivity() {
        super();
    }

    /**
     * Encoder callback; passes alwaysSend false, so whether the video uploads rests on
     * handleVideoReady's other conditions.
     */
    private void onVideoEncoded(final Mp4VideoEncoder encoderConfig, final int sessionCount, final String transactionId, final int resultCode, final String filePath) {
        handleVideoReady(encoderConfig, filePath, sessionCount, transactionId, false);
    }

    /**
     * Uploads at once when recording is enabled, when the entry stored for this transaction id
     * equals the id itself, or when alwaysSend is set. Otherwise it stores the path under the
     * transaction id, replacing any earlier path. Example: recording disabled, no entry,
     * alwaysSend false, so the path is queued in pendingVideos.
     */
    public void handleVideoReady(final Mp4VideoEncoder encoderConfig, final String outputFile, final int videoCounter, final String transactionId, final boolean alwaysSend) {
        Sdk.getInstance().logger.debug("Encoding finished, output file: " + outputFile);
        String prevEncodedFile = (String) pendingVideos.get(transactionId);
        if (isVideoRecordingEnabled() || (prevEncodedFile != null && prevEncodedFile.equals(transactionId)) || alwaysSend) {
            sendLivenessVideo(encoderConfig, outputFile, transactionId, videoCounter);
        } else {
            Sdk.getInstance().logger.debug("Put video to queue");
            pendingVideos.put(transactionId, outputFile);
        }
    }

    /**
     * Returns without uploading when the file is missing; otherwise the upload runs asynchronously
     * with the current finishReason, the subclass tag and the session's video counter.
     */
    public void sendLivenessVideo(final Mp4VideoEncoder encoderConfig, final String outputFile, final String transactionId, final int videoCounter) {
        Sdk.getInstance().logger.debug("Send liveness video");
        File file = new File(outputFile);
        if (!file.exists()) {
            return;
        }
        String tag = getTag();
        videoUploader.uploadVideoAsync(file, finishReason, false, transactionId, tag, videoCounter);
    }

    public abstract int getModuleType();

    /**
     * Called for each detector result. Unless busy, it picks the hint and sector from the message
     * ordinal, calls showHint only when the message changes, and animates the face rectangle. It
     * also maps the rectangle to view coordinates to focus the camera, then remembers the message.
     * Progress and current sector are set even while busy, so the progress display keeps moving
     * during animations.
     */
    public final void onFaceMessage(final FaceMessage faceMessage, final float progressValue, int secNumber, final RectF rect, ProcessingStage stage) {
        if (!busy) {
            String hint = "";
            if (faceMessage != null) {
                // Leaving the low-brightness message turns the view's light state off again;
                // ordinal 8 below turns it on.
                if (lastMessage != faceMessage && lastMessage == FaceMessage.eFL_Message_lowBrightness) {
                    views.faceAreaView.setLightState(false);
                }
                // Moving away from one of these guidance messages reports PROGRESS to the subclass
                // before the new message's own hint is shown.
                if (lastMessage != faceMessage && (lastMessage == FaceMessage.eFL_Message_FitFaceIntoOval
                        || lastMessage == FaceMessage.eFL_Message_FollowTheArrow
                        || lastMessage == FaceMessage.eFL_Message_MoveAway
                        || lastMessage == FaceMessage.eFL_Message_MoveCloser
                        || lastMessage == FaceMessage.eFL_Message_lowBrightness)) {
                    showHint(SessionState.PROGRESS);
                }
                int sector;
                boolean showOval;
                // First pass chooses the localized hint, the sector and whether the oval shows.
                // Only ordinal 2 shows the oval and uses the detector's sector number, ordinal 7
                // uses turnHeadIndex, and every other case uses sector 0.
                switch (faceMessage.ordinal()) {
                    case 1:
                        hint = Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.fitFace);
                        sector = 0;
                        showOval = false;
                        break;
                    case 2:
                        hint = Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.trackProgress);
                        sector = secNumber;
                        showOval = true;
                        break;
                    case 3:
                        if (lastMessage != faceMessage) {
                            showHint(SessionState.MOVE_CLOSER);
                        }
                        hint = Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.moveCloser);
                        sector = 0;
                        showOval = false;
                        break;
                    case 4:
                        if (lastMessage != faceMessage) {
                            showHint(SessionState.MOVE_AWAY);
                        }
                        hint = Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.moveAway);
                        sector = 0;
                        showOval = false;
                        break;
                    case 5:
                        hint = Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.adjustPosition);
                        sector = 0;
                        showOval = false;
                        break;
                    case 6:
                        hint = Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.keepAttention);
                        sector = 0;
                        showOval = false;
                        break;
                    case 7:
                        if (lastMessage != faceMessage) {
                            showHint(SessionState.TURN_HEAD);
                        }
                        hint = Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.followArrow);
                        sector = turnHeadIndex;
                        showOval = false;
                        break;
                    case 8:
                        hint = Sdk.getInstance().getLocalizedString(getApplicationContext(), stringResolver, HintCodes.lowBrightness);
                        sector = 0;
                        showOval = false;
                        break;
                    // Any other ordinal leaves hint empty, which clears the hint text at the end
                    // of the method.
                    default:
                        sector = 0;
                        showOval = false;
                        break;
                }

                // Second pass applies the view changes. Ordinals 1, 3 and 4 animate the face
                // rectangle only in the normal processing stage, and 2 and 7 center the icon and
                // draw the sector. Ordinal 8 turns the light state on. Any other message hides the
                // icon and sectors, with hold-still toggled for the hold-still message.
                switch (faceMessage.ordinal()) {
                    case 1:
                        if (lastMessage != faceMessage) {
                            showHint(SessionState.FIT_FACE);
                        }
                        if (rect != null && stage == ProcessingStage.eFL_ProcessingStage_Normal) {
                            processFaceArea(rect, faceMessage);
                        }
                        break;
                    case 2:
                    case 7:
                        views.faceAreaView.showIconAtCenter();
                        views.animationView.showSector(sector, showOval);
                        break;
                    case 3:
                    case 4:
                        if (stage == ProcessingStage.eFL_ProcessingStage_Normal) {
                            processFaceArea(rect, faceMessage);
                        }
                        break;
                    case 8:
                        if (lastMessage != faceMessage) {
                            showHint(SessionState.LOW_BRIGHTNESS);
                        }
                        views.faceAreaView.setLightState(true);
                        break;
                    default:
                        if (faceMessage == FaceMessage.eFL_Message_HoldStill) {
                            views.faceAreaView.holdStill();
                        } else {
                            views.faceAreaView.releaseHoldStill();
                        }
                        views.faceAreaView.hideIcon();
                        views.animationView.hideSectors();
                        break;
                }
            }

            // Map the detected face rectangle onto the view and focus the camera on its center
            if (rect != null) {
                // Scales video pixels to preview pixels. In portrait (mode 0) the video height is
                // paired with the preview width, and in the landscape modes the video axes are
                // used unswapped. Example: preview width 1080 over portrait video height 720 gives
                // yRatio 1.5.
                float yRatio = (float) cameraFragment.getPreviewWidth() / (screenOrientationMode == 0 ? cameraFragment.getVideoHeight() : cameraFragment.getVideoWidth());
                float xRatio = (float) cameraFragment.getPreviewHeight() / (screenOrientationMode == 0 ? cameraFragment.getVideoWidth() : cameraFragment.getVideoHeight());
                Point halfSize = new Point();
                halfSize.x = (int) rect.width() / 2;
                halfSize.y = (int) rect.height() / 2;
                Point center = new Point();
                center.x = (int) rect.centerX();
                center.y = (int) rect.centerY();
                View faceArea = views.faceAreaView;
                int previewHeight = cameraFragment.getPreviewHeight();
                int previewWidth = cameraFragment.getPreviewWidth();
                RectF mappedRect;
                // Without the view the rectangle stays empty, which the check below treats as
                // nothing to focus on.
                if (faceArea == null) {
                    mappedRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
                } else {
                    // Centers the preview inside the face-area view, with preview height paired to
                    // view width and preview width to view height. Example: view width 1080 and
                    // preview height 1080 give offsetX 0.
                    float offsetX = (faceArea.getWidth() - previewHeight) / 2.0f;
                    float offsetY = (faceArea.getHeight() - previewWidth) / 2.0f;
                    mappedRect = new RectF((center.x - halfSize.x) * xRatio + offsetX, (center.y - halfSize.y) * yRatio + offsetY,
                            (center.x + halfSize.x) * xRatio + offsetX, (center.y + halfSize.y) * yRatio + offsetY);
                }
                // An empty mapped rectangle skips focusing entirely.
                if (mappedRect.width() != 0.0f && mappedRect.height() != 0.0f) {
                    // The front camera image is mirrored, so left and right are reflected across
                    // the view width. Example: width 1000, left 100, right 400 becomes left 600,
                    // right 900.
                    if (cameraFragment.getCameraFacing() == w3.CameraFacing.FRONT) {
                        float left = mappedRect.left;
                        float right = mappedRect.right;
                        mappedRect.left = views.faceAreaView.getWidth() - right;
                        mappedRect.right = views.faceAreaView.getWidth() - left;
                    }
                    // The mapped center goes through CameraUtils.rotatePoint with the camera
                    // rotation and preview size, and the camera focuses on the result.
                    Point focusPoint = CameraUtils.rotatePoint(new Point((int) mappedRect.centerX(), (int) mappedRect.centerY()),
                            cameraFragment.getCameraRotation(), cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
                    cameraFragment.focusAt(focusPoint);
                }
            }

            // Stored only when not busy, so a message that arrives during an animation is compared
            // against the last message actually shown.
            lastMessage = faceMessage;
            uiFragment.setHintText(hint);
        }

        views.faceAreaView.setProgress(progressValue);
        views.faceAreaView.setCurrSector(secNumber);
    }

    public abstract void showHint(SessionState state);

    public abstract String getTransactionId();

    public abstract boolean isVideoRecordingEnabled();

    public abstract void restartDetection();

    /**
     * Detaches the style observers, then passes the result to the completion callback if one is
     * set. It then clears the callback, the running flag, the active request and the SDK state
     * before finishing. Because the callback field is nulled, a second call does not reach the
     * same callback again.
     */
    public final void finishWithResult(FaceCaptureResponse result) {
        Sdk.getInstance().logger.debug("Notify client and finish activity");
        releaseSession();
        Sdk core = Sdk.getInstance();
        CompletionCallback callback = core.completionCallback;
        if (callback != null) {
            callback.onCompleted(result);
        }
        core.completionCallback = null;
        core.isRunning = false;
        core.activeRequest = null;
        core.clearState();
        finish();
    }

    public abstract void showError(CameraStatus status);

    /**
     * Does nothing when the SDK has no layout data; otherwise each new JSON value rebuilds the
     * custom top and bottom layouts while this activity is alive.
     */
    public final void observeSessionData() {
        androidx.lifecycle.LiveData sessionData = Sdk.getInstance().getCustomization().getLayoutData();
        if (sessionData == null) return;

        sessionData.observe(this, (ValueObserver<JSONObject>) this::applyCustomization);
    }

    /**
     * A null value empties both custom layouts, so views from an earlier customization do not
     * remain.
     */
    public final void applyCustomization(JSONObject customization) {
        if (customization != null) {
            com.ralnevio.common.customization.CustomizationInflater.inflate(views.topLayout, views.bottomLayout, customization, clickListener);
        } else {
            views.topLayout.removeAllViews();
            views.bottomLayout.removeAllViews();
        }
    }

    /**
     * A flash on a camera whose facing ordinal is not 1 is switched directly. Otherwise the screen
     * acts as the light: the flag is stored, the captured brightness goes to the UI fragment, and
     * the overlay takes the face area's overlay color.
     */
    public final void setLightState(boolean enabled) {
        if (cameraFragment.hasFlash() && cameraFragment.getCameraFacingOrdinal() != 1) {
            cameraFragment.setFlash(enabled);
        } else {
            lightEnabled = enabled;
            uiFragment.setBrightness(screenBrightness);
            views.faceAreaView.setLightState(enabled);
            views.overlayFrame.setBackgroundColor(views.faceAreaView.getOverlayColor());
        }
    }

    @Override
    public final void setTorchEnabled(boolean enabled) {
        setLightState(enabled);
    }

    public abstract String getDeviceOrientationJson();

    /**
     * Sets ignoringFrames before stopping the detector, so frames arriving during shutdown skip
     * detection. Clearing isEncoding makes startNewSession skip creating a new encoder.
     */
    public final void stopDetection() {
        ignoringFrames = true;
        faceDetector.stop();
        isEncoding = false;
    }

    public abstract Integer getMinBrightness();

    public abstract Integer getMessageQueueSize();

    public abstract Float getNormalTimeout();

    /**
     * Converts Surface rotation constants to degrees; any other value counts as 0.
     */
    public final int getDisplayRotation() {
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void onSessionStopped() {
        stopDetection();
        finishVideo();
    }

    /**
     * Vibrates, and locks the current orientation if it was left free so the layout stays put
     * while results come in. It then clears light, animation and hold-still and stops detection.
     * Finally it swaps the hint and content views for the progress frame before finishing the
     * video.
     */
    @Override
    public void onDetectionCompleted() {
        vibrateOnHint();
        if (orientationLocked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        Sdk.getInstance().logger.debug("Face detection completed");
        views.faceAreaView.setLightState(false);
        views.animationView.stopAnimation();
        views.faceAreaView.setFaceHoldStill(false);
        stopDetection();
        views.messageFrame.setVisibility(View.INVISIBLE);
        views.contentLayout.setVisibility(View.INVISIBLE);
        views.progressFrame.setVisibility(View.VISIBLE);
        finishVideo();
    }

    /**
     * The SDK handles back first; the activity then cancels like the close button, with
     * finishReason 1, instead of calling the superclass.
     */
    @Override
    public void onBackPressed() {
        Sdk.getInstance().handleBackPressed(this);
        if (faceDetector != null) {
            faceDetector.resumeCore();
        }
        finishReason = 1;
        finishVideo();
    }

    /**
     * The order of steps matters. The configuration is read before orientation and camera choice,
     * and the layout is inflated before setContentView and any view access. The early returns for
     * missing permission or camera come before fragments, detector and uploader are built, so
     * those fields stay unset in that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Sdk psdk = Sdk.getInstance();
        psdk.logger.debug("onCreate in parent activity");
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Intent intent = getIntent();
        if (intent != null) {
            configuration = intent.getParcelableExtra("configuration");
        }
        int frontCameraId = -1;
        // Sets the orientation mode: 0 is portrait, 1 is reverse landscape (display at 270) and 2
        // is landscape. Portrait only forces portrait, and landscape only forces the side picked
        // from the current rotation. Both or neither leave orientation free, with the mode taken
        // from the current rotation.
        if (configuration != null && configuration.getScreenOrientations() != null && configuration.getScreenOrientations().length > 0) {
            boolean isLandscape = Arrays.asList(configuration.getScreenOrientations()).contains(ScreenOrientation.LANDSCAPE);
            boolean isPortrait = Arrays.asList(configuration.getScreenOrientations()).contains(ScreenOrientation.PORTRAIT);
            int deviceRotation = getDisplayRotation();
            if (isPortrait && !isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                screenOrientationMode = 0;
            } else if (!isPortrait && isLandscape) {
                if (deviceRotation == 270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    screenOrientationMode = 1;
                } else {
                    screenOrientationMode = 2;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                orientationLocked = true;
                psdk.logger.debug("orientation " + deviceRotation);
                if (deviceRotation == 270) {
                    screenOrientationMode = 1;
                } else if (deviceRotation == 90) {
                    screenOrientationMode = 2;
                } else {
                    screenOrientationMode = 0;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            lastRotation = deviceRotation;
        } else {
            // No orientation list means portrait, with lastRotation left at 0.
            screenOrientationMode = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        views = CaptureLayoutBinding.inflate(getLayoutInflater());
        pendingVideos = new HashMap();

        // Opts the root view out of the system's force-dark recoloring, which exists from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            getWindow().getDecorView().getRootView().setForceDarkAllowed(false);
        }

        setContentView(views.getRootLayout());

        if (intent != null) {
            if (configuration != null) {
                cameraId = configuration.getCameraId();
                if (!configuration.isFooterVisible()) {
                    views.infoLayout.setVisibility(View.GONE);
                }
            }

            // Both extras default to true, so an intent without them goes on to camera setup.
            if (!intent.getBooleanExtra("PermissionGranted", true)) {
                showError(CameraStatus.CAMERA_NO_PERMISSION);
                return;
            }
            if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {
                showError(CameraStatus.CAMERA_NOT_AVAILABLE);
                return;
            }
        }

        cameraCount = Camera.getNumberOfCameras();

        // Searches only when no camera id was configured, taking the first front-facing camera.
        // frontCameraId stays -1 when the search is skipped or finds none, and that -1 replaces an
        // out-of-range configured id.
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraId == -1 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                break;
            }
        }

        if (cameraId < 0 || cameraId >= cameraCount) {
            cameraId = frontCameraId;
        }

        views.faceAreaView.setBackgroundOverlayTransparent(false);

        // Looks up fragments by tag first, so after recreation the existing ones are reused rather
        // than added a second time.
        FragmentManager fm = getSupportFragmentManager();
        cameraFragment = (Camera2Fragment) fm.findFragmentByTag("cameraFragmentTag");
        uiFragment = (CameraBaseFragment) fm.findFragmentByTag("uiTag");

        if (cameraFragment == null) {
            cameraFragment = new Camera2Fragment();
            DeviceInfo.cameraId = String.valueOf(cameraId);
            Bundle args = new Bundle();
            args.putInt("cameraID", cameraId);
            cameraFragment.setArguments(args);

            fm.beginTransaction().add(LayoutIds.cameraFrame, cameraFragment, "cameraFragmentTag").commit();
        }

        if (uiFragment == null) {
            // A custom UI fragment class needs a public no-argument constructor; any reflection
            // failure is logged and the default CameraScreenFragment is used instead.
            if (configuration != null && configuration.getUiFragmentClass() != null) {
                try {
                    uiFragment = (CameraBaseFragment) configuration.getUiFragmentClass().getConstructor().newInstance();
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    psdk.logger.error(e);
                }
            }

            if (uiFragment == null) {
                uiFragment = new CameraScreenFragment();
            }
            fm.beginTransaction().add(LayoutIds.uiFrame, uiFragment, "uiTag").commit();
        }

        getApplicationContext();
        final int moduleType = getModuleType();
        final SessionListener listener = createResultListener();
        faceDetector = new FaceDetector(moduleType, listener);

        // Requests a 1280x720 target, with three frame buffers on API 26 and later and four below.
        cameraFragment.setTargetSize(1280, 720);
        cameraFragment.setBufferCount(Build.VERSION.SDK_INT >= 26 ? 3 : 4);

        // stringResolver stays unset when the SDK holds no reference; a cleared reference yields
        // null, which is passed to getLocalizedString as is.
        Reference<StringResolver> reference = psdk.getListener();
        if (reference != null)
            stringResolver = reference.get();

        views.resultPanel.title.setText(psdk.getLocalizedString(this, stringResolver, HintCodes.instructionTitle));
        views.resultPanel.subtitle.setText(psdk.getLocalizedString(this, stringResolver, HintCodes.instructionFirstHint));
        views.resultPanel.label.setText(psdk.getLocalizedString(this, stringResolver, HintCodes.instructionSecondHint));
        views.resultPanel.caption.setText(psdk.getLocalizedString(this, stringResolver, HintCodes.instructionThirdHint));
        views.resultPanel.text.setText(psdk.getLocalizedString(this, stringResolver, HintCodes.instructionFourthHint));
        views.resultPanel.actionButton.setText(psdk.getLocalizedString(this, stringResolver, HintCodes.instructionAction));

        views.animationView.setZOrderOnTop(true);

        // Endpoint priority is the intent's serviceUrl extra, then the SDK's serviceUrl, then a
        // built-in default.
        String endpoint = psdk.serviceUrl;
        if (intent != null && intent.getStringExtra("serviceUrl") != null) {
            endpoint = intent.getStringExtra("serviceUrl");
        }

        if (endpoint == null) {
            endpoint = "https://service.example";
        }

        VideoRequestBuilder uploaderBuilder = new VideoRequestBuilder(endpoint);
        // The encoder completion and the event listener are optional; each is set on the builder
        // only when the SDK holds a reference to it.
        Reference<VideoEncoderCompletion> completionRef = psdk.configRef;

        if (completionRef != null) {
            VideoEncoderCompletion completion = completionRef.get();
            uploaderBuilder.setCallback(completion);
        }

        Reference<EventListener> callbackRef = psdk.networkSettings;
        if (callbackRef != null) {
            EventListener eventListener = callbackRef.get();
            uploaderBuilder.setListener(eventListener);
        }

        videoUploader = uploaderBuilder.build();
        observeSessionData();
    }

    /**
     * Drops pending main-thread callbacks so none run after destruction, and resumes the detector
     * core if it was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mainHandler.removeCallbacksAndMessages(null);
        if (faceDetector != null) {
            faceDetector.resumeCore();
        }
    }

    @Override
    public void onPause() {
        Sdk.getInstance().logger.debug("onPause in base activity");
        super.onPause();
        views.animationView.stopAnimation();
        // Restores the brightness captured in onResume, undoing any brightness change made during
        // capture.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = screenBrightness;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onResume() {
        Sdk.getInstance().logger.debug("onResume in base activity");
        super.onResume();
        // An activity that already finished is closed at once, skipping the brightness capture.
        if (finished) {
            finish();
            return;
        }
        Sdk.getInstance().logger.debug("screen brightness");
        screenBrightness = getWindow().getAttributes().screenBrightness;
    }

    /**
     * Undoes the style subscriptions made by the UI fragment and by onCameraOpened;
     * finishWithResult calls it before notifying the host.
     */
    public void releaseSession() {
        if (uiFragment != null) {
            uiFragment.unsubscribeStyle();
        }
        Sdk.getInstance().getCustomization().getStyleData().removeObserver(styleObserver);
    }

    /**
     * Takes videoCounter, the transaction id and the encoder at call time, so the encoder callback
     * reports this session's values even if the fields change before encoding ends.
     */
    public final void startVideoEncoding() {
        Sdk.getInstance().logger.debug("Start encoding video");
        int counter = videoCounter;
        String transactionId = getTransactionId();
        Mp4VideoEncoder encoder = videoEncoder;
        encoder.encode((resultCode, filePath) -> onVideoEncoded(encoder, counter, transactionId, resultCode, filePath));
    }

    @Override
    public final void onFrame(final byte[] data) {
        int rotation = getDisplayRotation();
        // A rotation by 180 degrees does not recreate the activity, so restart the camera and session here
        if (Math.abs(lastRotation - rotation) == 180) {
            Sdk.getInstance().logger.debug("recreate activity after rotate");
            cameraFragment.switchCamera(cameraFragment.getCameraId());
            restartDetection();
            lastRotation = rotation;
            return;
        }

        // Every frame goes to the video recorder, including frames that detection skips.
        onVideoFrame(data);
        if (ignoringFrames) {
            if (ignoredFrameCount++ < 5) {
                Sdk.getInstance().logger.debug("onFrame: Preview frame when completed already, ignoring");
            }
            return;
        }
        ignoredFrameCount = 0;
        // While the detector is busy, the frame is not given to detection, so detection runs at
        // the detector's pace rather than the camera's.
        if (!faceDetector.isBusy()) {
            ByteBuffer buffer = cameraFragment.wrapBuffer(data);
            if (buffer != null) {
                Sdk.getInstance().logger.debug("onFrame: put frame to Face Detector Module");
                FaceDetector detector = faceDetector;
                getApplicationContext();
                // The detector receives a wrapped copy of the frame bytes, not the camera's own
                // array.
                buffer = cameraFragment.wrapBuffer(Arrays.copyOf(data, data.length));

                Float exposureTime = cameraFragment.getExposure();
                Integer iso = cameraFragment.getIso();
                Float aperture = cameraFragment.getAperture();
                // Camera state holds exposure time, ISO and a brightness value computed from
                // exposure, ISO and aperture; a JSON error leaves it out.
                JSONObject cameraStateJson = new JSONObject();
                String cameraStateJsonString = null;
                try {
                    cameraStateJson.put("ExposureTime", exposureTime);
                    cameraStateJson.put("ISO", iso);
                    cameraStateJson.put("BrightnessValue", CameraUtils.computeBrightness(exposureTime, iso, aperture));
                    cameraStateJsonString = cameraStateJson.toString();
                } catch (JSONException e) {
                    Sdk.getInstance().logger.error(e);
                }

                String deviceOrientation = getDeviceOrientationJson();
                // cameraState and deviceOrientation are added only when available; with neither,
                // the detector still receives an empty JSON object.
                JSONObject frameParams = new JSONObject();
                try {
                    if (cameraStateJsonString != null) {
                        frameParams.put("cameraState", new JSONObject(cameraStateJsonString));
                    }
                    if (deviceOrientation != null) {
                        frameParams.put("deviceOrientation", new JSONObject(deviceOrientation));
                    }
                } catch (JSONException e) {
                    Sdk.getInstance().logger.error(e);
                }
                detector.detectFrame(buffer, frameParams.toString());
            }
        }
    }

    public abstract SessionListener createResultListener();

    /**
     * Returns true only when the detector returns exactly two oval areas. Otherwise the layout is
     * untouched, no encoder starts and the method returns false.
     */
    public boolean startNewSession() {
        lastMessage = null;
        showHint(SessionState.NEW_SESSION);
        Sdk.getInstance().logger.debug("Called start new session");
        FrameParams frameParams = new FrameParams();
        frameParams.setImageHeight(cameraFragment.getVideoHeight());
        frameParams.setImageWidth(cameraFragment.getVideoWidth());
        int displayRotation = getDisplayRotation();
        int cameraRotation = cameraFragment.getCameraRotation();
        int rotation = 0;
        // Facing ordinal 1 adds the display rotation to the camera rotation, and other cameras
        // subtract it. Example: camera 270 and display 90 give 0 for ordinal 1 and (360 - 90 +
        // 270) % 360 = 180 otherwise.
        if (cameraFragment.getCameraFacingOrdinal() == 1) {
            rotation = (cameraRotation + displayRotation) % 360;
        } else {
            rotation = (360 - displayRotation + cameraRotation) % 360;
        }
        rotation %= 360;
        frameParams.setRotation(rotation);

        cameraFragment.getCameraFacingOrdinal();
        frameParams.setScreenBrightness(DeviceInfo.getScreenBrightness(getApplicationContext()));
        frameParams.setBatteryLevel(DeviceInfo.getBatteryLevel(getApplicationContext()));
        frameParams.setFov(cameraFragment.getHorizontalViewAngle());
        frameParams.setFocalLength(cameraFragment.getFocalLength());
        frameParams.setMinHoldStillFraction(getMinHoldStillFraction());
        frameParams.setMessageQueueSize(getMessageQueueSize());
        frameParams.setNormalTimeout(getNormalTimeout());
        frameParams.setMinBrightness(getMinBrightness());
        frameParams.setHoldStillNormalTimeout(getHoldStillNormalTimeout());
        PageResult attributes = faceDetector.startSession(getModuleType(), frameParams);
        if (attributes != null && attributes.items != null && attributes.items.size() == 2) {
            float yRatio = (float) cameraFragment.getPreviewWidth() / (screenOrientationMode == 0 ? cameraFragment.getVideoHeight() : cameraFragment.getVideoWidth());
            float xRatio = (float) cameraFragment.getPreviewHeight() / (screenOrientationMode == 0 ? cameraFragment.getVideoWidth() : cameraFragment.getVideoHeight());
            views.faceAreaView.initOvalAreas(attributes.items, xRatio, yRatio, cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());

            views.faceAreaView.setStage(ProcessingStage.eFL_ProcessingStage_Normal);

            uiFragment.onPreviewRectChanged(views.faceAreaView.getOvalRectF());

            if (attributes.items != null && attributes.items.size() == 2) {
                // The second area sizes the animation view: its axes are half-sizes, doubled and
                // scaled. Example: axes.y 200 with yRatio 1.5 gives a height of 600.
                FaceRect value = (FaceRect) attributes.items.get(1);
                int count = attributes.count;
                ViewGroup.LayoutParams layoutParams = views.animationView.getLayoutParams();
                layoutParams.height = (int) (value.axes.y * 2 * yRatio);
                layoutParams.width = (int) (value.axes.x * 2 * xRatio);
                views.animationView.setLayoutParams(layoutParams);
                views.animationView.setNumSectors(count);
            } else {
                Sdk.getInstance().logger.warn("Cannot set oval size for empty oval area list");
            }

            yRatio = (float) cameraFragment.getPreviewWidth() / (screenOrientationMode == 0 ? cameraFragment.getVideoHeight() : cameraFragment.getVideoWidth());
            xRatio = (float) cameraFragment.getPreviewHeight() / (screenOrientationMode == 0 ? cameraFragment.getVideoWidth() : cameraFragment.getVideoHeight());

            if (attributes.items != null && attributes.items.size() == 2) {
                // Centers the content around the taller of the two ovals, less a fixed dimension.
                // The content moves up and the bottom layout down by the same floored amount, and
                // a negative value leaves both in place.
                final RectF ovalRect = FaceAreaView.computeOvalRect(views.faceAreaView, (FaceRect) attributes.items.get(0), xRatio, yRatio, cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
                final RectF ovalRect2 = FaceAreaView.computeOvalRect(views.faceAreaView, (FaceRect) attributes.items.get(1), xRatio, yRatio, cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
                final float maxHeight = Math.max(ovalRect.height(), ovalRect2.height());
                final float minY = (views.faceAreaView.getHeight() - maxHeight) / 2.0f - getResources().getDimension(DimenIds.cameraLayoutOffset);

                if (!(minY < 0.0f)) {
                    views.contentLayout.setY(-(float) Math.floor(minY));
                    views.bottomLayout.setY((float) Math.floor(minY));
                }
            } else {
                Sdk.getInstance().logger.warn("Cannot shift camera layout for empty oval area list");
            }

            views.faceAreaView.setOvalNumSectors(attributes.count);
            views.faceAreaView.setNumSectors(attributes.count);
            // The rotation is passed as quarter turns; for example, 270 degrees becomes 3.
            views.faceAreaView.setRotation(cameraFragment.getCameraRotation() / 90);

            // A new encoder writing to FaceVideo in the app's files directory is created only
            // while isEncoding is set; otherwise this session records no video.
            if (!isEncoding) {
                Sdk.getInstance().logger.debug("Video encoder is not initialized");
            } else {
                videoEncoder = new Mp4VideoEncoder(this, isVideoRecordingEnabled(), new File(getFilesDir(), "FaceVideo").getPath());
                startVideo();
                startVideoEncoding();
            }

            return true;
        }

        return false;
    }

    public abstract Float getMinHoldStillFraction();

    public abstract Float getHoldStillNormalTimeout();

    /**
     * Vibrates only when a vibrator exists and the configuration does not turn vibration off; the
     * duration comes from an integer resource.
     */
    public final void vibrateOnHint() {
        if (vibrator != null && (configuration == null || configuration.isVibrationEnabled())) {
            vibrator.vibrate(getResources().getInteger(IntegerIds.vibrationDuration));
        }
    }

    /**
     * Turns the light off first so flash or screen light does not carry over to the new camera.
     * Ids cycle downward: with three cameras, 0 becomes 2. Frames are ignored during the switch,
     * and the host listener, or the fallback when none is set, receives the new id.
     */
    @Override
    public void switchCamera() {
        Sdk.getInstance().logger.debug("Click on swap button in parent activity");
        uiFragment.setTorchOn(false);
        setLightState(false);

        cameraId--;
        if (cameraId < 0)
            cameraId = cameraCount - 1;
        ignoringFrames = true;
        cameraFragment.switchCamera(cameraId);

        Sdk sdk = Sdk.getInstance();
        int newCameraId = cameraId;
        sdk.logger.debug("Notify client with change camera id=" + newCameraId);
        CameraSwitchListener switchListener = sdk.cameraSwitchListener;
        if (switchListener == null) {
            switchListener = sdk.fallbackCameraSwitchListener;
        }
        if (switchListener != null) {
            switchListener.onCameraSwitched(newCameraId);
        }
    }

    public abstract String getTag();

    /**
     * Marks the activity as finished after super.finish, so onResume closes it if it is ever
     * resumed again.
     */
    @Override
    public final void finish() {
        super.finish();
        finished = true;
    }
}
