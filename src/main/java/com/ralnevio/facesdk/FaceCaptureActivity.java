/*
 * Runs face capture on top of BaseCaptureActivity. When the camera reports it opened, a session is
 * started and frames are let through. When detection completes, the detector's current session is
 * finalized into a package. Each outcome leaves through finishWithResult, either with a face image
 * decoded off the main thread or with a FaceCaptureException built from a SessionError. The other
 * overrides answer the base class with fixed values: module type 2, no flip, no video recording,
 * and null for the tuning values, tag and transaction id.
 */
package com.ralnevio.facesdk;

import android.graphics.Bitmap;

import app.api.BaseLivenessService;
import app.api.BitmapUtils;
import app.api.CaptureScreen;
import app.api.SessionListener;
import app.errors.FaceCaptureException;
import app.liveness.BaseCaptureActivity;
import app.result.FaceCaptureResponseBuilder;
import facecapture.CameraStatus;
import facecapture.SessionError;
import facecapture.SessionState;

/** The face capture screen: once the camera runs it starts a session, and hands the engine's face image to the host. */
public final class FaceCaptureActivity extends BaseCaptureActivity implements CaptureScreen {

    @Override
    public void onCameraOpened(boolean opened) {
        super.onCameraOpened(opened);
        // Frames flow only when the camera opened and startNewSession returned true; otherwise
        // ignoringFrames keeps whatever value it had.
        if (opened && startNewSession()) {
            ignoringFrames = false;
        }
    }

    @Override
    public void onDetectionCompleted() {
        super.onDetectionCompleted();
        // super runs first, then the session the detector holds is finalized.
        faceDetector.finalizePackage(faceDetector.getSession());
    }

    public void processImageAsync(String image) {
        // Decoding the Base64 image runs on the shared executor, and the finish is posted back to
        // mainHandler so it runs on that handler's thread.
        BaseLivenessService.executor.execute(() -> {
            Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(image);
            mainHandler.post(() -> finishWithResult(new FaceCaptureResponseBuilder().setImage(bitmap).build()));
        });
    }

    @Override
    public void onFrameProcessingFailed() {
        finishWithResult(new FaceCaptureResponseBuilder().setException(new FaceCaptureException(SessionError.SESSION_START_FAILED)).build());
    }

    @Override
    public void showError(CameraStatus status) {
        // Only CAMERA_NOT_AVAILABLE gets its own error; any other status, null included, is
        // reported as CAMERA_NO_PERMISSION.
        finishWithResult(new FaceCaptureResponseBuilder().setException(new FaceCaptureException(status == CameraStatus.CAMERA_NOT_AVAILABLE
                ? SessionError.CAMERA_NOT_AVAILABLE : SessionError.CAMERA_NO_PERMISSION)).build());
    }

    @Override
    public void restartDetection() {
        // The boolean from startNewSession is dropped here, so unlike onCameraOpened this leaves
        // ignoringFrames untouched.
        startNewSession();
    }

    @Override
    public int getModuleType() {
        return 2;
    }

    @Override
    public SessionListener createResultListener() {
        return this;
    }

    @Override
    public boolean isCameraFlipped() {
        return false;
    }

    @Override
    public void showHint(SessionState state) {
    }

    @Override
    public String getTransactionId() {
        return null;
    }

    @Override
    public boolean isVideoRecordingEnabled() {
        return false;
    }

    @Override
    public String getDeviceOrientationJson() {
        return null;
    }

    @Override
    public Integer getMinBrightness() {
        return null;
    }

    @Override
    public Integer getMessageQueueSize() {
        return null;
    }

    @Override
    public Float getNormalTimeout() {
        return null;
    }

    @Override
    public Float getMinHoldStillFraction() {
        return null;
    }

    @Override
    public Float getHoldStillNormalTimeout() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }
}
