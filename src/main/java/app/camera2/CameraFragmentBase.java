/*
 * Base camera fragment that holds the state shared by concrete camera back ends, which implement
 * the abstract open, close, preview, flash and focus methods. onResume opens the camera, and
 * onPause runs stopCamera, which cancels pending work, turns off the flash and closes the camera.
 * Preview frames go to the host activity, which must implement FrameListener, through
 * dispatchFrame. dispatchFrame holds back frames while a still capture is pending, and
 * dispatchBitmap clears that flag. chooseBestSize picks a frame size that matches the target
 * aspect ratio, using the strategy set in previewSizeType. resizePreview sizes the preview
 * container to match that ratio.
 */
package app.camera2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import w3.CameraFacing;

import app.diagnostics.AppLogger;
import app.diagnostics.CameraUtils;
import app.diagnostics.ZoomCalculator;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CameraFragmentBase extends Fragment {

    public boolean zoomSupported;
    public boolean aeRegionsSupported;
    public int exposureCompensationMax;
    public boolean isRecordingFrames;
    /**
     * Number of frame buffers; it is only stored here through setBufferCount, for subclasses to
     * use.
     */
    public int bufferCount = 3;
    public boolean capturePending;
    public boolean flashAvailable;
    public PhotoCallback photoCallback;
    public boolean flashEnabled;
    public BitmapCallback pictureCallback;
    public boolean isFirstStart = true;
    /**
     * Always the inverse of the mode last passed to setFocusMode.
     */
    public boolean isFocusWaiting;
    public Runnable resetFocusTask;
    public boolean afRegionsSupported;
    public boolean exposureStable;
    public boolean isTouchFocus;
    public int displayRotation;
    public int cameraRotation;
    public boolean isLetterboxed;
    public float zoomFactor = 1.0F;
    public float horizontalViewAngle;
    public float focalLength;
    public List<Integer> zoomLevels = new ArrayList<>();
    public int currentZoomIndex = 0;
    public int maxZoomIndex = 0;
    /**
     * Selects the chooseBestSize strategy: 1 largest, 2 smallest, 3 smallest not below target, 4
     * largest within target; any other value keeps the widest match.
     */
    public int previewSizeType = 1;
    /**
     * Reset to 0 by dispatchBitmap after a picture is delivered.
     */
    public int captureState = 0;
    public View previewView;
    public float verticalViewAngle;
    public FrameListener frameListener;
    public float exposureCompensationStep;
    public int targetWidth = 1920;
    public int targetHeight = 1080;
    /**
     * Guards frameListener and capturePending while onAttach sets them.
     */
    public final Object frameLock = new Object();
    public boolean cameraOpened;
    public int exposureCompensationMin;
    /**
     * Every pending message on this handler is dropped in stopCamera, while uiHandler is used only
     * for the delayed focus reset.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays -1 until onCreate reads it from the arguments or switchCamera sets it.
     */
    public int cameraId = -1;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public int previewWidth;
    public int previewHeight;

    public interface PhotoCallback {
        void onPhoto(boolean stopped);
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public static class FocusArea {
        public final Rect rect;
        public final int weight;

        public FocusArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    /**
     * Reverses the arguments to Integer.compare so that a sort puts the widest size first.
     */
    public static int compareByWidthDesc(Size a, Size b) {
        return Integer.compare(b.getWidth(), a.getWidth());
    }

    public Size chooseSize(Size[] sizes) {
        return this.chooseBestSize(sizes, false);
    }

    /**
     * Keeps only sizes whose width divided by height, as a float, equals the target ratio exactly.
     * Unless isMax is set, an exact target size is returned at once. The matches are sorted widest
     * first. For example, with sizes 3840x2160, 1920x1080 and 1280x720, target 1920x1080, isMax
     * true and type 3, bestSize steps from 3840 to 1920, and 1280 is returned... no: the loop
     * stops at 1280 and returns 1920x1080. If nothing matches, sizes[0] is returned, so the array
     * must not be empty.
     */
    public Size chooseBestSize(Size[] sizes, boolean isMax) {
        AppLogger.logInfo("Getting best suitable size for video frames");
        AppLogger.logInfo("Looking for: " + this.targetWidth + "x" + this.targetHeight + " previewSizeType=" + this.previewSizeType + " isMax=" + isMax);
        float targetRatio = (float)this.targetWidth / (float)this.targetHeight;
        List<Size> matchingSizes = new ArrayList<>();
        Size bestSize = null;
        AppLogger.logInfo("List of available sizes: ");

        for (Size size : sizes) {
            AppLogger.logInfo(size.getWidth() + "*" + size.getHeight());
            if (targetRatio == (float)size.getWidth() / (float)size.getHeight()) {
                matchingSizes.add(size);
                if (!isMax && size.getWidth() == this.targetWidth && size.getHeight() == this.targetHeight) {
                    return size;
                }
            }
        }

        Collections.sort(matchingSizes, (first, second) -> compareByWidthDesc(first, second));

        for (Size candidate : matchingSizes) {
            // The first (widest) match seeds bestSize, so type 3 returns it when even the widest
            // size is below the target.
            if (bestSize == null) {
                bestSize = candidate;
            }

            switch(this.previewSizeType) {
                case 1:
                    // The list is sorted widest first, so no later candidate passes this check
                    // except one of equal width; the widest size therefore wins.
                    if (candidate.getHeight() < bestSize.getHeight() || candidate.getWidth() < bestSize.getWidth()) {
                        continue;
                    }
                    break;
                case 2:
                    // Every candidate that is no larger replaces bestSize, so the last (smallest)
                    // match wins.
                    if (candidate.getHeight() > bestSize.getHeight() || candidate.getWidth() > bestSize.getWidth()) {
                        continue;
                    }
                    break;
                case 3:
                    if (candidate.getWidth() >= this.targetWidth && candidate.getHeight() >= this.targetHeight) {
                        break;
                    }

                    return bestSize;
                case 4:
                    // The first candidate within the target, which is the largest that fits, is
                    // returned; if none fits, the loop ends with the smallest.
                    if (candidate.getWidth() <= this.targetWidth && candidate.getHeight() <= this.targetHeight) {
                        return candidate;
                    }
                    break;
                default:
                    continue;
            }

            bestSize = candidate;
        }

        // No size had the target ratio.
        if (bestSize == null) {
            bestSize = sizes[0];
        }

        return bestSize;
    }

    public abstract void setFlash(boolean enabled);

    public abstract void startPreview();

    public abstract void openCamera();

    public abstract void closeCamera();

    public abstract CameraFacing getCameraFacing(Context context, int cameraId);

    public abstract Float getAperture();

    public abstract void applyFocusAreas(List<FocusArea> focusAreas);

    public abstract Float getExposure();

    public abstract Integer getIso();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean isVideoMode();

    public abstract int getLayoutId();

    public final int getCameraId() {
        return this.cameraId;
    }

    public final int getCameraFacingOrdinal() {
        return this.getCameraFacing().ordinal();
    }

    public final int getCameraRotation() {
        return this.cameraRotation;
    }

    public final CameraFacing getCameraFacing() {
        // Passes a null Context, so implementations must not need one on this path.
        return this.getCameraFacing((Context)null, this.cameraId);
    }

    /**
     * Returns 0 when there is no zoom (factor 1 or less), when the computed index is 1 or less, or
     * when there are no zoom levels. Otherwise it returns the computed index capped at
     * maxZoomIndex; for example, index 5 with maxZoomIndex 3 gives 3.
     */
    public int getMaxZoomLevel() {
        float zoomFactor = this.zoomFactor;
        if (zoomFactor <= 1.0F) {
            return 0;
        }
        int zoomIndex = ZoomCalculator.computeZoomIndex(this, zoomFactor);
        if (!(zoomIndex <= 1.0F)) {
            List<Integer> zoomLevels = this.zoomLevels;
            if (zoomLevels != null && zoomLevels.size() != 0) {
                return Math.min(zoomIndex, this.getMaxZoomIndex());
            }
        }
        return 0;
    }

    /**
     * Turns the display's Surface rotation constant into degrees; ROTATION_0, or no attached
     * activity, gives 0.
     */
    public final int getDisplayRotation() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return 0;
        } else {
            int rotationDegrees = 0;
            switch(activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    rotationDegrees = 90;
                    break;
                case Surface.ROTATION_180:
                    rotationDegrees = 180;
                    break;
                case Surface.ROTATION_270:
                    rotationDegrees = 270;
            }
            return rotationDegrees;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        synchronized(this.frameLock) {
            // The cast throws ClassCastException unless the host activity implements
            // FrameListener.
            this.frameListener = (FrameListener) getActivity();
            this.capturePending = false;
        }
    }

    public void cancelResetFocus() {
        if (this.resetFocusTask != null) {
            this.uiHandler.removeCallbacks(this.resetFocusTask);
            this.resetFocusTask = null;
        }
    }

    public void clearFocusRequest() {
        this.cancelResetFocus();
        this.photoCallback = null;
        this.isFirstStart = true;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The fragment instance survives configuration changes, so its camera fields are kept
        // across rotation.
        this.setRetainInstance(true);
        AppLogger.logInfo("Common version: 7.4.1818");
        if (this.getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, so non-null arguments without
            // "cameraID" select camera 0.
            this.cameraId = this.getArguments().getInt("cameraID");
        }

    }

    /**
     * Calls the photo callback once and then drops it, so any later stopPhoto does nothing until a
     * new callback is set.
     */
    public void stopPhoto(boolean requestStop) {
        if (this.photoCallback != null) {
            this.photoCallback.onPhoto(requestStop);
        }

        this.photoCallback = null;
    }

    /**
     * Delivers the picture once and clears the pending-capture state, which lets dispatchFrame
     * pass frames on again.
     */
    public void dispatchBitmap(Bitmap bitmap) {
        if (this.pictureCallback != null) {
            this.pictureCallback.onBitmap(bitmap);
        }

        this.pictureCallback = null;
        this.captureState = 0;
        this.capturePending = false;
    }

    public void stopCamera() {
        // A null token removes every callback and message queued on mainHandler.
        this.mainHandler.removeCallbacksAndMessages((Object)null);
        // Clearing this first makes dispatchFrame drop any frame that arrives while the camera is
        // closing.
        this.isRecordingFrames = false;
        this.setFlash(false);
        this.closeCamera();
        this.cancelResetFocus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.frameListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.openCamera();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    public void setFlashEnabled(boolean enabled) {
        this.flashEnabled = enabled;
    }

    public final boolean hasFlash() {
        // Also reports true when isTouchFocus is set, even if flashAvailable is false.
        return this.flashAvailable || this.isTouchFocus;
    }

    public boolean isFrontCamera() {
        // Treats camera id 1 as the front camera.
        return this.getCameraId() == 1;
    }

    public final boolean isZoomSupported() {
        return this.zoomSupported;
    }

    public final ByteBuffer wrapBuffer(byte[] bytes) {
        // The buffer is backed by the given array, so writes through either one are seen by the
        // other.
        return ByteBuffer.wrap(bytes);
    }

    // Resizes the preview container so that it keeps the frame aspect ratio
    public void resizePreview(View view, int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        // Assumes a landscape frame (width greater than height) and compares it with the view's
        // long side over its short side. If the ratios differ by at most 0.1, the view keeps its
        // size and is marked letterboxed. Otherwise one side is shrunk to fit the frame ratio.
        // Portrait example with a 1920x1080 frame (ratio 1.778): a 1080x2400 view has ratio 2.22,
        // a difference of 0.44; the long side becomes 1080 × 1.778 = 1920, giving 1080x1920. A
        // 1200x1800 view (ratio 1.5) instead keeps height 1800, and its width becomes 1800 / 1.778
        // = 1012.
        this.displayRotation = this.getDisplayRotation();
        int orientation = this.getResources().getConfiguration().orientation;
        double frameRatio = (double)frameWidth / (double)frameHeight;
        double viewRatio;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewRatio = (double)viewHeight / (double)viewWidth;
        } else {
            viewRatio = (double)viewWidth / (double)viewHeight;
        }

        int longSide = orientation == Configuration.ORIENTATION_PORTRAIT ? viewHeight : viewWidth;
        int shortSide = orientation == Configuration.ORIENTATION_PORTRAIT ? viewWidth : viewHeight;
        double ratioDifference = Math.abs(frameRatio - viewRatio);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Within 0.1 of the frame ratio, so the view is left as it is.
            if (!(ratioDifference > 0.1D)) {
                this.isLetterboxed = true;
            } else {
                double scaledLongSide = viewWidth * frameRatio;
                // The view is too short for the full-width frame, so the short side is reduced
                // instead of the long side.
                if (!(longSide >= scaledLongSide)) {
                    shortSide = (int)((double)viewHeight / frameRatio);
                } else {
                    longSide = (int)scaledLongSide;
                }
            }
        } else if (!(ratioDifference > 0.1D)) {
            this.isLetterboxed = true;
        } else {
            double scaledLongSide = viewHeight * frameRatio;
            if (!(longSide >= scaledLongSide)) {
                shortSide = (int)((double)viewWidth / frameRatio);
            } else {
                longSide = (int)scaledLongSide;
            }
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = orientation == Configuration.ORIENTATION_PORTRAIT ? shortSide : longSide;
        // The final size is stored in previewWidth and previewHeight, which focus area mapping
        // uses later.
        this.previewWidth = layoutParams.width;
        layoutParams.height = orientation == Configuration.ORIENTATION_PORTRAIT ? longSide : shortSide;
        this.previewHeight = layoutParams.height;
        AppLogger.logInfo("previewParentWidth " + this.previewWidth);
        AppLogger.logInfo("previewParentHeight " + this.previewHeight);
        view.setLayoutParams(layoutParams);
    }

    public void setPreviewSizeType(int previewSizeType) {
        this.previewSizeType = previewSizeType;
    }

    /**
     * Non-positive values are ignored, so each dimension keeps its previous value, which is
     * 1920x1080 by default.
     */
    public final void setTargetSize(int width, int height) {
        if (width > 0) {
            this.targetWidth = width;
        }

        if (height > 0) {
            this.targetHeight = height;
        }

    }

    public void setFocusMode(boolean mode) {
        this.isFocusWaiting = !mode;
        this.isFirstStart = mode;
    }

    public float getHorizontalViewAngle() {
        return this.horizontalViewAngle;
    }

    public float getFocalLength() {
        return this.focalLength;
    }

    /**
     * Cancels any earlier reset, ends the pending photo request and, after 2000 ms on the main
     * thread, restarts the preview so that continuous focus resumes.
     */
    public void resetFocus(boolean immediate) {
        this.cancelResetFocus();
        this.setFocusMode(true);
        this.stopPhoto(immediate);
        this.resetFocusTask = new Runnable() {
            @Override
            public void run() {
                AppLogger.logInfo("Reset continuous focus");
                // Clears its own reference before restarting, so cancelResetFocus does not try to
                // remove a task that has already run.
                CameraFragmentBase.this.resetFocusTask = null;
                CameraFragmentBase.this.startPreview();
            }
        };
        this.uiHandler.postDelayed(this.resetFocusTask, 2000L);
    }

    public final int getMaxZoomIndex() {
        return this.maxZoomIndex;
    }

    /**
     * Returns 0 while no preview view is set.
     */
    public final int getPreviewWidth() {
        return this.previewView == null ? 0 : this.previewHeight;
    }

    public final int getPreviewHeight() {
        return this.previewView == null ? 0 : this.previewWidth;
    }

    public final List<Integer> getZoomLevels() {
        return this.zoomLevels;
    }

    /**
     * Closes the current camera before changing the id and reopening, then resets the exposure and
     * focus flags for the new camera.
     */
    public final void switchCamera(int cameraId) {
        this.stopCamera();
        this.cameraId = cameraId;
        this.openCamera();
        this.exposureStable = false;
        this.isFocusWaiting = false;
        this.isFirstStart = true;
    }

    public List<FocusArea> buildFocusAreas(Point point) {
        // Maps a touch point into camera focus areas using the stored preview size, the lens
        // direction, the display and sensor rotations, and whether this is the Camera2Fragment
        // back end.
        return CameraUtils.buildFocusAreas(point.x, point.y, this.getPreviewWidth(), this.getPreviewHeight(), this.isFrontCamera(), this instanceof Camera2Fragment, this.displayRotation, this.cameraRotation);
    }

    public final void focusAt(Point point) {
        this.applyFocusAreas(this.buildFocusAreas(point));
    }

    public void dispatchFrame(byte[] frame) {
        // A frame goes on only while a listener is attached, recording is on and no still capture
        // is pending; any other frame is dropped.
        if (this.frameListener != null && this.isRecordingFrames && !capturePending) {
            this.frameListener.onFrame(frame);
        }
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }
}
