/*
 * Activity that feeds camera preview frames into an MP4 encoder and completes the video when the
 * activity is told to finish. startVideo prepares the encoder with the fragment's current video
 * size and rotation, and onVideoFrame then encodes each frame that matches that size while
 * encoding is on. finishVideo completes the file with the stored finishReason.
 */
package app.camera2;

import android.content.Intent;

import app.video.VideoEncoder;
import app.video.Mp4VideoEncoder;

import w3.CameraFacing;

import app.diagnostics.AppLogger;

public abstract class VideoBaseActivity extends BaseFinishActivity {
    public Mp4VideoEncoder videoEncoder;
    public CameraFragmentBase cameraFragment;
    public long lastFrameTime;
    public int finishReason = 0;
    public boolean isEncoding = false;
    public int screenOrientationMode = -1;

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action != null && !action.isEmpty()) {
            if (action.equals("finishActivity")) {
                this.finishVideo();
            }

            super.handleIntent(intent);
        }
    }

    /**
     * Frames are encoded only when an encoder exists, isEncoding is true and screenOrientationMode
     * is not -1. A frame whose size no longer matches the encoder's setup is dropped.
     */
    public void onVideoFrame(byte[] bytes) {
        VideoEncoder encoder = this.videoEncoder;
        if (encoder == null) {
            return;
        }

        if (isEncoding && screenOrientationMode != -1) {
            if (encoder.getFrameHeight() != this.cameraFragment.getVideoHeight()
                    || this.videoEncoder.getFrameWidth() != this.cameraFragment.getVideoWidth()) {
                AppLogger.logInfo("Skip frame which is not the same size as was set up");
                return;
            }

            // The duration is the number of milliseconds since the previous encoded frame; it is 0
            // for the first frame after startVideo, which resets lastFrameTime.
            long frameDurationMs = 0L;
            if (lastFrameTime > 0L) {
                frameDurationMs = System.currentTimeMillis() - lastFrameTime;
                AppLogger.logInfo("Performance: Time between video frames " + frameDurationMs);
            }
            lastFrameTime = System.currentTimeMillis();

            this.videoEncoder.encodeFrame(
                    bytes,
                    frameDurationMs,
                    screenOrientationMode,
                    this.cameraFragment.getCameraFacing() == CameraFacing.FRONT
            );
        }

    }

    public void finishVideo() {
        AppLogger.logInfo("Complete video encode with finishReason: " + finishReason);
        VideoEncoder encoder = videoEncoder;
        if (encoder != null) {
            encoder.completeVideo(finishReason);
        }
    }

    /**
     * Passes the fragment's video height first and its width second. Rotation is set only when the
     * sensor is turned 90 or 270 degrees and screenOrientationMode is 0; for example, rotation 90
     * with mode 1 leaves the video unrotated.
     */
    public void startVideo() {
        VideoEncoder encoder = videoEncoder;
        if (encoder == null) {
            return;
        }

        lastFrameTime = 0L;
        encoder.setFrameSize(cameraFragment.getVideoHeight(), cameraFragment.getVideoWidth());
        videoEncoder.setRotated(
                (cameraFragment.getCameraRotation() == 90 || cameraFragment.getCameraRotation() == 270)
                        && screenOrientationMode == 0
        );
    }
}
