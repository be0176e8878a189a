/*
 * Runs a Camera2 preview into a TextureView and streams the same frames through a YUV ImageReader
 * to a frame listener. openCamera starts two worker threads, picks a camera and a preview size,
 * reads the device's flash, region, zoom, exposure and lens capabilities, then opens the device;
 * once it is open, a capture session feeds both surfaces from one repeating request kept in
 * requestBuilder. Focus, flash, zoom, metering and manual ISO or exposure changes edit that shared
 * builder and are pushed by updateRepeatingRequest, while captureCallback reads each result back
 * to track exposure stability and tap focus. Frames pass from the camera thread to a conversion
 * thread and then to the main thread, and the volatile ready flag lets only one frame be in flight
 * at a time; closeCamera releases everything and resets that state.
 */
package app.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.diagnostics.AppLogger;
import app.diagnostics.CameraFrame;
import app.diagnostics.CameraUtils;
import app.liveness.R;
import w3.CameraFacing;

/**
 * A Camera2 based fragment that displays a camera preview and delivers its frames.
 */
public class Camera2Fragment extends CameraFragmentBase {

    /**
     * Number of zoom steps per doubling of magnification when readCameraCharacteristics builds
     * zoomLevels; 20 steps per factor of two gives 40 steps for a 4x maximum.
     */
    private static final double RNG_SCALE = 20.0;
    /**
     * Used twice: as the logarithm base that turns maximum zoom into doublings, and in setZoom as
     * the divisor 2 that turns a full sensor width or height into a half-extent around the centre.
     */
    private static final double LOG_ZOOM_FACTOR = 2.0;
    /**
     * Added to the maximum zoom before taking its logarithm, so the step count is computed from a
     * value slightly above the reported maximum.
     */
    private static final double SCALE_FACTOR_EPSILON = 1e-11;

    //focus states
    private static final int STATE_FOCUS_IDLE = 0;
    /**
     * Focus states are kept in focusState and select which branch of captureCallback handles each
     * capture result.
     */
    private static final int STATE_FOCUS_TRIGGER = 1;
    private static final int STATE_FOCUS_TAP = 2;

    //camera2 worker threads
    public Handler backgroundHandler;
    /**
     * Receives the camera state, session, capture-result and ImageReader callbacks; frames are
     * then handed to frameThread for conversion, so the slow work runs off this thread.
     */
    public HandlerThread backgroundThread;
    public Handler frameHandler;
    public HandlerThread frameThread;

    public TextureView textureView;
    /**
     * Measured size of the texture view, read after layout and later used to resize previewView;
     * it stays 0 until a layout pass has run.
     */
    public int viewHeight = 0;
    public int viewWidth = 0;

    public CameraCharacteristics characteristics;
    public CameraManager cameraManager;

    /**
     * Every size the camera can output to a SurfaceTexture; chooseSize picks previewSize from
     * these, and closeCamera clears them.
     */
    public Size[] outputSizes;

    //focus state
    public int focusState;
    //values taken from the last capture result
    public Float exposureTime, aperture, frameDuration;
    /**
     * exposureTime, aperture, frameDuration and sensitivity are only refreshed by capture results
     * that arrive while focusState is STATE_FOCUS_IDLE; exposure and frame duration are stored in
     * seconds.
     */
    public Integer sensitivity;

    /**
     * Shared by the texture buffer, the ImageReader and the frame decoding, so all three work at
     * the same resolution; it is null until openCamera picks a size.
     */
    public Size previewSize;

    /**
     * True when no frame is being converted or delivered; cleared on the camera thread when a
     * frame is accepted and set again on whichever thread finishes or drops it, hence volatile.
     */
    public volatile boolean ready = true;

    /**
     * Only used to log the interval between consecutive onImageAvailable calls.
     */
    public long lastFrameTime;

    public Surface previewSurface;
    /**
     * The single request builder every control method edits; changes only reach the camera once
     * updateRepeatingRequest or triggerCapture builds and submits it.
     */
    public CaptureRequest.Builder requestBuilder;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public ImageReader imageReader;
    /**
     * Keeps the last crop and metering regions so they can be written into requestBuilder again.
     */
    public final MeteringHelper meteringHelper = new MeteringHelper();

    /**
     * ISO of the previous capture result; stableFrameCount counts how many results in a row have
     * reported that same value.
     */
    public int targetIso;
    public int stableFrameCount = 0;
    // Frame capturing mode (3: frames are delivered as bitmaps)
    public final int frameMode = 3;
    /**
     * Becomes true on the first accepted frame after opening, so showPreview is posted once rather
     * than for every frame; closeCamera resets it.
     */
    public volatile boolean processing = false;

    public Camera2Fragment() {
    }

    // worker functions and callbacks below

    @Override
    public void clearFocusRequest() {
        // Without a builder there is no session to cancel focus on, so the base class reset is
        // skipped too.
        if(requestBuilder == null) return;
        super.clearFocusRequest();
        //capture reset
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
        // The cancel trigger goes out as a single capture and the builder is set back to IDLE
        // right after, so the repeating request does not resend the cancel on every frame.
        triggerCapture();
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        focusState = STATE_FOCUS_IDLE;
        updateRepeatingRequest();
        setFocusMode(true);
    }

    /**
     * Clears any pending focus trigger first, then returns to continuous picture autofocus on the
     * repeating request.
     */
    @Override
    public void startPreview() {
        if(requestBuilder == null) return;
        clearFocusRequest();
        //continuous autofocus
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        updateRepeatingRequest();
    }

    @Override
    public void setFlash(boolean value) {
        // Torch changes apply only while frames are being recorded, i.e. after onConfigured set
        // isRecordingFrames; a call before then is ignored rather than queued.
        if(!hasFlash() || !isRecordingFrames
                || requestBuilder == null || captureSession == null) return;

        // TORCH keeps the flash lit through every frame of the repeating request; isVideoMode
        // reports true exactly when this mode is set.
        requestBuilder.set(CaptureRequest.FLASH_MODE, value ?
                CameraMetadata.FLASH_MODE_TORCH :
                CameraMetadata.FLASH_MODE_OFF);
        updateRepeatingRequest();
    }

/* =====================================
 * 1.1 - Lifecycle callbacks
 * =====================================
 */

    @Override
    public int getLayoutId() {
        return R.layout.fr_camera2;
    }

    /**
     * The application context is used for the camera service, so the manager does not hold on to
     * the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initiate cameraManager
        cameraManager = (CameraManager) getContext().getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(R.id.texture_view);
        previewView = view.findViewById(R.id.preview_view);
        // Measured sizes are 0 until layout, so they are read in a posted runnable that runs after
        // the view has been measured.
        textureView.post(new Runnable() {
            @Override
            public void run() {
                viewHeight = textureView.getMeasuredHeight();
                viewWidth = textureView.getMeasuredWidth();
            }
        });
    }

    /**
     * Worker threads must exist before either openCamera path runs, because the ImageReader
     * listener and the camera callbacks are bound to backgroundHandler; if the surface is not
     * ready yet, surfaceListener opens the camera later.
     */
    @Override
    public void openCamera() {
        startBackgroundThreads();
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    //releases the session, the camera and the worker threads
    @Override
    public void closeCamera() {
        // Repeating capture is stopped before the session is closed; a failure to stop is only
        // logged so teardown continues.
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();
            }catch(Exception ex){
                AppLogger.logException(ex);
            }
            captureSession.close();
            captureSession = null;
        }

        // Both output targets are detached from the builder before the preview surface is
        // released, and the builder is dropped so later control calls return early.
        if (requestBuilder != null) {
            requestBuilder.removeTarget(previewSurface);
            if (imageReader != null) {
                requestBuilder.removeTarget(imageReader.getSurface());
            }
            requestBuilder = null;
            previewSurface.release();
            previewSurface = null;
        }

        characteristics = null;

        // The device is closed before the ImageReader so no new frames are produced into a closed
        // reader.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        // Flags go back to their starting values so the next open behaves like the first: the
        // texture view is hidden until a new first frame, and ready lets frames in again.
        cancelResetFocus();
        textureView.setVisibility(View.INVISIBLE);
        cameraOpened = false;
        capturePending = false;
        processing = false;
        ready = true;
        outputSizes = null;

        // Threads stop after the session, device and reader that post to them have been closed;
        // quitSafely lets already-queued messages finish first.
        stopBackgroundThreads();
        stableFrameCount = 0;
        targetIso = 0;
    }

    /**
     * Each handler and its thread are dropped together, so a null handler means that thread is
     * gone; onImageAvailable relies on this to skip frames once frameHandler is null.
     */
    public final void stopBackgroundThreads() {
        //release threads
        if (backgroundHandler != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
        if (frameHandler != null) {
            frameThread.quitSafely();
            frameThread = null;
            frameHandler = null;
        }
    }

    public final void openCamera(int width, int height) {
        //check for permission
        if (cameraDevice != null || getContext() == null) {
            // Returns when a device is already open, so repeated calls from openCamera() and
            // surfaceListener do not open it twice.
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A local variable, separate from the characteristics field that setZoom fills and
        // closeCamera clears.
        CameraCharacteristics characteristics = null;
        try {
            //find the back-facing camera
            if (cameraId == -1) {
                // With cameraId still -1, ids are walked in the order the manager lists them and
                // the first back-facing one is kept; ids are parsed as integers to fit the int
                // field.
                String[] cameraIds = cameraManager.getCameraIdList();
                for (String id : cameraIds) {
                    characteristics = cameraManager.getCameraCharacteristics(id);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraId = Integer.parseInt(id);
                        break;
                    }
                }
            } else {
                characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
            }
            // Sensor rotation in degrees, kept for later orientation handling.
            cameraRotation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            AppLogger.logInfo("Hardware level (full == 1, legacy == 2, limited == 0): " +
                    characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue());
            StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Sizes are queried for SurfaceTexture, since the preview surface is built on the
            // texture view's SurfaceTexture.
            outputSizes = map.getOutputSizes(SurfaceTexture.class);
            previewSize = chooseSize(outputSizes);
            AppLogger.logInfo("Chosen size: " + previewSize.getWidth() +
                    "*" + previewSize.getHeight());

            // The reader uses the preview size and YUV_420_888; bufferCount caps how many images
            // can be held at once, so each acquired image must be closed to free a slot.
            imageReader = ImageReader.newInstance(previewSize.getWidth(),
                    previewSize.getHeight(),
                    ImageFormat.YUV_420_888,
                    bufferCount);
            // Image callbacks run on the camera thread, not the main thread.
            imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
            //reading and caching camera capabilities
            //for future use
            readCameraCharacteristics(characteristics);

            // This log prints the texture view's current size, not the chosen preview size.
            AppLogger.logInfo("Chosen size: " + textureView.getWidth() + "*" + textureView.getHeight());
            // The transform is applied before opening, so the first preview frames are already
            // rotated and scaled for the current display rotation.
            configureTransform(width, height);
            // Opening is asynchronous; the session is only built later, in
            // cameraStateCallback.onOpened, on backgroundHandler.
            cameraManager.openCamera(String.valueOf(cameraId), cameraStateCallback, backgroundHandler);

            // Hides the camera_lens view once opening has been requested, when the fragment still
            // has a view.
            View view = getView();
            if (view != null) {
                View cameraLensView = view.findViewById(R.id.camera_lens);
                if (cameraLensView != null) {
                    cameraLensView.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    /* =====================================
     * 1.2 - Camera callbacks and routines
     * =====================================
     */
    public CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        // Runs on the camera thread; the session is started here, and the view and listener
        // updates are posted to the main thread.
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            startPreviewSession();
            AppLogger.logInfo("Camera opened successfully");
            cameraOpened = true;
            mainHandler.post(() -> onCameraOpened(true));
        }

        // On disconnect or error the device is closed and cleared, and frame recording stops; the
        // session and reader are left for closeCamera.
        @Override
        public void onDisconnected(CameraDevice camera) {
            AppLogger.logInfo("Camera disconnected");
            camera.close();
            isRecordingFrames = cameraOpened = false;
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int i) {
            AppLogger.logInfo("Camera error: " + i);
            camera.close();
            isRecordingFrames = cameraOpened = false;
            cameraDevice = null;

        }

        // Resizes previewView from the measured view size and the chosen preview size, then tells
        // the frame listener whether opening worked.
        private void onCameraOpened(boolean b) {
            resizePreview(previewView, viewWidth, viewHeight,
                    previewSize.getWidth(), previewSize.getHeight());
            if (frameListener != null) {
                frameListener.onCameraOpened(b);
            }
        }
    };

    /**
     * Camera2 frames listener:
     * 1. receives camera2 frames on the background thread
     * 2. converts them to NV21 (and to a bitmap in bitmap mode) on the frame thread
     * 3. delivers the result on the main thread
     */
    public final ImageReader.OnImageAvailableListener imageListener =
            new ImageReader.OnImageAvailableListener() {

                // Accepts at most one frame at a time: while a previous frame is still being
                // converted or delivered, new images are closed at once and dropped.
                @Override
                public void onImageAvailable(ImageReader reader) {
                    AppLogger.logInfo("Received new image");
                    long timeMs = System.currentTimeMillis();
                    AppLogger.logInfo("Performance: onImageAvailable duration between frame = "
                            + (timeMs - lastFrameTime));
                    lastFrameTime = System.currentTimeMillis();
                    // The image is closed on every path below, because the reader only holds
                    // bufferCount images and new frames stall once they are all taken.
                    Image inputImage = reader.acquireNextImage();
                    if (inputImage == null) {
                        AppLogger.logInfo("Image object is null");
                        return;
                    }

                    if (!ready) {
                        AppLogger.logInfo("onImageAvailable is busy, skip Image frame");
                        inputImage.close();
                        return;
                    }
                    // The texture view stays hidden until the first frame actually arrives, which
                    // avoids showing an empty surface.
                    if (!processing) {
                        processing = true;
                        mainHandler.post(this::showPreview);
                    }
                    ready = false;
                    CameraFrame cameraFrame = null;
                    try {
                        // An IllegalStateException, e.g. from an image that can no longer be read,
                        // leaves cameraFrame null, and the frame is dropped with ready restored.
                        cameraFrame = CameraFrame.fromImage(inputImage);
                    } catch (IllegalStateException ex) {
                        AppLogger.logException(ex);
                    }
                    inputImage.close();
                    if (cameraFrame == null) {
                        ready = true;
                        return;
                    }
                    AppLogger.logInfo(String.format("Performance: Getting camera frame to Camera2Image object: %1$d ms",
                            (System.currentTimeMillis() - timeMs)));

                    // The mode is taken from captureState when the frame arrives, not from the
                    // frameMode field, so a mode change affects only later frames.
                    final int frameMode = Camera2Fragment.this.captureState;
                    final CameraFrame frame = cameraFrame;
                    // The handler field is read once into a local, so the null check and the post
                    // use the same value even if stopBackgroundThreads clears the field in
                    // between.
                    Handler handler = frameHandler;
                    if (handler != null) {
                        handler.post(() -> convertFrame(frame, frameMode, timeMs));
                    } else {
                        // With no frame thread the frame cannot be processed, so ready is set
                        // again to avoid blocking every later frame.
                        ready = true;
                    }
                }

                // Runs on the frame thread: converts to NV21, decodes to a bitmap in mode 3, and
                // posts delivery to the main thread; a failed decode drops the frame and restores
                // ready.
                private void convertFrame(CameraFrame cameraFrame, int frameMode, long timeMs) {
                    long convertTime = System.currentTimeMillis();
                    //conversion to NV21
                    byte[] data = CameraUtils.toNv21(cameraFrame);
                    AppLogger.logInfo(String.format("Performance: Convert Image frame to NV21: %1$d ms",
                            (System.currentTimeMillis() - convertTime)));
                    Bitmap bitmap = null;
                    if (frameMode == 3) {
                        try {
                            bitmap = CameraUtils.decodeFrame(data,
                                    getVideoWidth(), getVideoHeight());
                        } catch (Exception ex) {
                            AppLogger.logException(ex);
                        }
                        if (bitmap == null) {
                            ready = true;
                            return;
                        }
                    }
                    final Bitmap finalBitmap = bitmap;
                    mainHandler.post(() -> deliverFrame(frameMode, finalBitmap, data, timeMs));
                }

                // Runs on the main thread; mode 3 hands over the bitmap, any other mode hands over
                // the NV21 bytes. Only after the listener returns is ready set, which is what
                // bounds frames to one at a time.
                private void deliverFrame(int frameMode, Bitmap bitmap, byte[] data, long timeMs) {
                    if (frameMode == 3) {
                        dispatchBitmap(bitmap);
                    } else {
                        long callbackTime = System.currentTimeMillis();
                        dispatchFrame(data);
                        AppLogger.logInfo(String.format("Performance: Notify callback with frame: %1$d ms",
                                (System.currentTimeMillis() - callbackTime)));
                    }
                    AppLogger.logInfo(String.format("Performance: Full processing of one frame: %1$d ms",
                            (System.currentTimeMillis() - timeMs)));
                    ready = true;
                }

                // Posted from the camera thread, so the view is only touched on the main thread.
                private void showPreview() {
                    if (textureView.getVisibility() == View.INVISIBLE) {
                        textureView.setVisibility(View.VISIBLE);
                    }
                }
            };

    //focusing callback
    public void onFocusResult(boolean success) {
        // resetFocus is posted to the main thread, while focusState is set to idle right away on
        // the calling thread, so the next capture result already takes the idle branch and the
        // result is reported only once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetFocus(success);
            }
        });
        focusState = STATE_FOCUS_IDLE;
    }

    /**
     * Surface texture listener:
     * <p>
     * 1. inits the camera when ready
     * 2. transforms image on size change
     */
    public final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        // When the posted measurement in onViewCreated has not yet run, the size is read here so
        // resizePreview has real values.
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (viewHeight == 0 || viewWidth == 0) {
                viewHeight = textureView.getMeasuredHeight();
                viewWidth = textureView.getMeasuredWidth();
            }
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            configureTransform(width, height);
        }

        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

    };

    /* ====================================================
     * 1.3 - Camera main routines and capture callbacks below
     * ====================================================
     */

    public final void startPreviewSession() {
        // Needs both the open device and the ImageReader; a call before openCamera has created the
        // reader does nothing.
        if (cameraDevice == null || imageReader == null) return;
        try {
            // The texture buffer is sized to previewSize so the preview stream and the ImageReader
            // stream share one resolution.
            SurfaceTexture texture = textureView.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(texture);
            //create request and targets
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Both surfaces are targets of the same request, so every repeating frame goes to the
            // screen and to the frame pipeline.
            requestBuilder.addTarget(previewSurface);
            requestBuilder.addTarget(imageReader.getSurface());

            //autofocus is skipped for camera 2 on limited devices
            if(cameraId != 2 || (cameraId == 2 && !CameraUtils.isLimitedDevice())) {
                //set next possible options
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // Autofocus is configured for every camera except id 2 on a limited device; there,
                // manual ISO and exposure are set in onConfigured instead.
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }
            //setting base camera options | starting preview
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The device may have been closed while the session was being
                            // configured; then the session is not used.
                            if (cameraDevice == null) return;
                            // Zoom is written into the builder before the first repeating request,
                            // so the first frames already use that crop.
                            setZoom(getMaxZoomLevel());
                            // The session is stored before updateRepeatingRequest, which returns
                            // early while captureSession is null.
                            captureSession = session;
                            updateRepeatingRequest();
                            // For camera 2 on a limited device, auto exposure is turned off with
                            // ISO 120 and 10,000,000 ns, i.e. 10 ms or 1/100 s.
                            if (cameraId == 2 && CameraUtils.isLimitedDevice()) {
                                setManualIso(120);
                                setManualExposure(10000000L);
                            }
                            // isRecordingFrames becomes true only here, which is what unlocks
                            // setFlash.
                            focusState = STATE_FOCUS_IDLE;
                            isRecordingFrames = true;
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            isRecordingFrames = false;
                        }
                    }, backgroundHandler);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    /**
     * - Capture session routines and callbacks +
     * - Processing of aperture and recording enabling
     */
    public final CameraCaptureSession.CaptureCallback captureCallback =
            new CameraCaptureSession.CaptureCallback() {

                // AF state of the previous result, starting at -1, so the tap branch reacts only
                // when the state changes.
                public int lastAfState = -1;
                @Override
                public void onCaptureCompleted(CameraCaptureSession session,
                                               CaptureRequest request,
                                               TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);

                    // Any of these keys may be missing from a result, so each is null-checked
                    // before use.
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
                    Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                    Long frameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION);
                    Float aperture = result.get(CaptureResult.LENS_APERTURE);

                    StringBuilder messageBuilder = new StringBuilder();
                    if (iso != null) {
                        messageBuilder.append("iso: ").append(iso);
                    }
                    if (exposureTime != null) {
                        messageBuilder.append(" | exposure time: ").append(CameraUtils.formatExposure(exposureTime));
                    }
                    if (afState != null) {
                        messageBuilder.append(" | af: ").append(afState);
                    }
                    if (aperture != null) {
                        messageBuilder.append(" | aperture: ").append(aperture);
                    }
                    AppLogger.logInfo(messageBuilder.toString());

                    // ISO counts as stable after four results in a row repeat the previous one.
                    // Example: 100 arrives with targetIso 0, so target becomes 100 and count 0;
                    // the next four 100s raise the count to 4, and since 4 > 3 exposureStable
                    // turns true. Any other ISO resets count and flag.
                    if (iso != null && iso == targetIso) {
                        int i = stableFrameCount + 1;
                        stableFrameCount = i;
                        if (i > 3) {
                            exposureStable = true;
                            AppLogger.logInfo("exposure completed");
                        }
                        targetIso = iso;
                    } else {
                        targetIso = iso != null ? iso : 0;
                        stableFrameCount = 0;
                        exposureStable = false;
                    }

                    // In the tap state this flag is left as it was; otherwise it follows whether
                    // auto exposure is still searching.
                    if (focusState != STATE_FOCUS_TAP) {
                        isFocusWaiting = aeState != null && aeState == CameraMetadata.CONTROL_AE_STATE_SEARCHING;
                        if (isFocusWaiting) {
                            AppLogger.logInfo("Camera is focusing");
                        }
                    }

                    // Idle results refresh the cached exposure values; tap results report the
                    // focus outcome; the trigger branch changes no state.
                    switch (focusState) {
                        case STATE_FOCUS_IDLE: {
                            if (exposureTime != null) {
                                // The sensor reports nanoseconds; dividing by 1E9 gives seconds,
                                // so 33,333,333 ns becomes about 0.0333 s.
                                Camera2Fragment.this.exposureTime = exposureTime / 1E9F;
                            }
                            if (aperture != null) {
                                Camera2Fragment.this.aperture = aperture;
                            }
                            if (iso != null) {
                                Camera2Fragment.this.sensitivity = iso;
                            }
                            if (frameDuration != null) {
                                Camera2Fragment.this.frameDuration = frameDuration / 1E9F;
                                AppLogger.logInfo("mFrameDuration: " + Camera2Fragment.this.frameDuration);
                            }
                            break;
                        }

                        // Focus counts as good only when locked focused or passively focused; a
                        // not-focused lock reports failure.
                        case STATE_FOCUS_TAP: {
                            boolean sufficientFocus = afState != null && (
                                    afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                                            || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED);

                            // Without an AF state the tap is reported as a success at once;
                            // otherwise a result is reported only when the state has just changed
                            // to one of the three final states.
                            if (afState == null) {
                                onFocusResult(true);
                            } else if (afState != lastAfState) {
                                switch (afState) {
                                    case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                                    case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                                    case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                                        onFocusResult(sufficientFocus);
                                        break;
                                }
                            }
                            break;
                        }

                        case STATE_FOCUS_TRIGGER: {
                            if (afState != null && (CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED
                                    == afState || CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)
                                    && aeState != null) {
                                aeState.intValue();
                            }
                            break;
                        }
                    }

                    // Updated after the switch, so the tap branch above compared against the
                    // previous result's state.
                    if (afState != null && afState != lastAfState) {
                        lastAfState = afState;
                    }
                }
            };

    /**
     * Turns an index into zoomLevels into a centred crop of the sensor's active array and stores
     * it in the builder; the caller must push it with updateRepeatingRequest, as onConfigured
     * does.
     */
    public final boolean setZoom(int zoomIndex) {
        if (zoomLevels.size() == 0) {
            AppLogger.logInfo("Zoom not supported");
            return false;
        }
        if (requestBuilder == null) return false;
        if (zoomIndex >= zoomLevels.size()) {
            AppLogger.logError("invalid zoom value" + zoomIndex);
            return false;
        }

        // Characteristics are fetched again for the current cameraId and kept in the field, which
        // applyFocusAreas and MeteringHelper also read.
        try {
            characteristics = cameraManager
                    .getCameraCharacteristics(String.valueOf(cameraId));
        } catch (CameraAccessException e) {
            AppLogger.logError("Could not get camera characteristics: " + e.getMessage());
            return false;
        }

        // Levels are stored as percent, so 200 means 2x.
        float scaling_factor = ((float) zoomLevels.get(zoomIndex)) / 100.0f;
        Rect sensor_rect = characteristics.get(
                CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensor_rect == null) return false;
        // The crop centres on half of the active width and height. Example: a 4000x3000 array at
        // level 200 gives a centre of 2000,1500, half-extents of 1000 and 750, and a crop of
        // 1000,750 to 3000,2250.
        int left = sensor_rect.width() / 2;
        int top = sensor_rect.height() / 2;
        int hwidth = (int) ((sensor_rect.width() / LOG_ZOOM_FACTOR) / scaling_factor);
        int hheight = (int) ((sensor_rect.height() / LOG_ZOOM_FACTOR) / scaling_factor);
        int new_left = left - hwidth;
        int right = left + hwidth;
        int new_top = top - hheight;
        int bottom = top + hheight;
        AppLogger.logInfo("Zoom: " + scaling_factor + " hwidth: " + hwidth + " hheight: " + hheight
                + " sensor_rect left: " + sensor_rect.left + " sensor_rect top: "
                + sensor_rect.top + " sensor_rect right: " + sensor_rect.right + " sensor_rect bottom: "
                + sensor_rect.bottom + " left: " + new_left + " top: " + new_top +
                " right: " + right + " bottom: " + bottom);

        // Only the builder is changed here; the new crop reaches the camera with the next
        // submitted request.
        Rect zoomRect = new Rect(new_left, new_top, right, bottom);
        meteringHelper.cropRegion = zoomRect;
        meteringHelper.applyCropRegion(requestBuilder);

        this.currentZoomIndex = zoomIndex;
        return true;
    }

    /**
     * Returns the current crop region when one is set, otherwise the active array moved to the
     * origin. Example: 8,16,4040,3048 becomes 0,0,4032,3032. Metering rectangles are built against
     * this rectangle.
     */
    public final Rect getActiveArrayRect() {
        Rect activeArray = null;

        if (requestBuilder != null) {
            activeArray = requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        }
        if (activeArray == null) {
            activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            activeArray.right -= activeArray.left;
            activeArray.left = 0;
            activeArray.bottom -= activeArray.top;
            activeArray.top = 0;
        }

        return activeArray;
    }

    /**
     * read camera internals and caching
     */
    public final void readCameraCharacteristics(CameraCharacteristics characteristics) {
        //flash availability
        Boolean aBoolean = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A missing key is treated the same as false for flash, AF regions and AE regions.
        flashAvailable = aBoolean != null && aBoolean;

        Integer maxAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        afRegionsSupported = maxAfRegions != null && maxAfRegions >= 1;

        Integer maxAeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        aeRegionsSupported = maxAeRegions != null && maxAeRegions >= 1;

        // The maximum digital zoom sets the size of zoomLevels and maxZoomIndex.
        float maxDigitalZoom = characteristics
                .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        zoomSupported = maxDigitalZoom > 0;
        if (zoomSupported) {
            double zoom = maxDigitalZoom;
            // Steps are 20 times the base-2 log of the maximum zoom, truncated. Example: max 4.0
            // gives 40 steps and a per-step factor of 4^(1/40), about 1.035.
            int n_steps = (int) ((RNG_SCALE * Math.log(zoom + SCALE_FACTOR_EPSILON))
                    / Math.log(LOG_ZOOM_FACTOR));
            double scale_factor = Math.pow(zoom, (1.0d / n_steps));

            AppLogger.logInfo("n_steps: " + n_steps);
            AppLogger.logInfo("scale_factor: " + scale_factor);
            // The list starts at 100, adds n_steps - 1 geometric steps and ends exactly at the
            // maximum. For 4.0 that is 100, 103, 107, up to 386, then 400: 41 entries, so
            // maxZoomIndex is 40.
            zoomLevels = new ArrayList<>();
            zoomLevels.add(100);
            double last_factor = 1.0;
            // When n_steps is 1 or less this loop does not run, and the list holds only 100 and
            // the maximum.
            for (int i = 0; i < n_steps - 1; i++) {
                last_factor *= scale_factor;
                zoomLevels.add(((int) (last_factor * 100)));
            }
            zoomLevels.add(((int) (maxDigitalZoom * 100)));
            maxZoomIndex = zoomLevels.size() - 1;
        }

        // The compensation range and step give how many EV steps exposure may be shifted, and the
        // size of each one.
        Range range = characteristics.get(
                CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        exposureCompensationMin = (Integer) range.getLower();
        exposureCompensationMax = (Integer) range.getUpper();
        exposureCompensationStep = characteristics.get(
                CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();

        float[] focalLengths = characteristics.get(
                CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (focalLengths != null && focalLengths.length > 0) {
            SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (sensorSize != null) {
                // Horizontal and vertical view angles from the physical sensor size.
                float sensorWidth = sensorSize.getWidth();
                float sensorHeight = sensorSize.getHeight();

                // View angle is 2 x atan(sensor size / (2 x focal length)), both in millimetres.
                // Example: a 5.6 mm wide sensor with a 4.0 mm lens gives 2 x atan(0.7), about 70
                // degrees.
                float horzAngleRadians = (float) (2 * Math.atan(sensorWidth / (focalLengths[0] * 2)));
                float vertAngleRadians = (float) (2 * Math.atan(sensorHeight / (focalLengths[0] * 2)));

                horizontalViewAngle = (float) Math.toDegrees(horzAngleRadians);
                verticalViewAngle = (float) Math.toDegrees(vertAngleRadians);
            }
            // Only the first listed focal length is used, for the angles and for focalLength.
            focalLength = focalLengths[0];
        }
    }

    /**
     * Sends a single capture with the current request
     */
    public final void triggerCapture() {
        // A one-shot capture with the current builder, used for per-request settings such as the
        // AF cancel trigger; the repeating request is unchanged.
        if ((requestBuilder == null) || (captureSession == null)) return;
        try {
            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Turning AE off makes the sensor use the given exposure time in nanoseconds; the new values
     * are pushed through the repeating request.
     */
    public void setManualExposure(long value) {
        if(requestBuilder == null) return;
        //set manual exposure
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
        requestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, value);
        updateRepeatingRequest();
    }

    /**
     * Sets AE off like setManualExposure, so both calls can be combined; the value is the sensor
     * sensitivity (ISO).
     */
    public void setManualIso(int value){
        if(requestBuilder == null) return;
        //set manual sensitivity
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
        requestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, value);
        updateRepeatingRequest();
    }

    /**
     * The only place the repeating request is replaced: it is rebuilt from requestBuilder and its
     * results go to captureCallback on the camera thread.
     */
    public final void updateRepeatingRequest() {
        if ((captureSession == null) || (requestBuilder == null)) return;
        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Function to transform image on rotate
     */
    public final void configureTransform(int viewWidth, int viewHeight) {
        // Maps the portrait camera buffer onto the view for the current display rotation; it does
        // nothing before previewSize is chosen or without an activity.
        Activity activity = getActivity();
        if (null == textureView || null == previewSize || null == activity)
            return;
        AppLogger.logInfo("transformImage mTextureView W*H: " + textureView.getWidth() + "*" + textureView.getHeight());
        AppLogger.logInfo("transformImage mPreviewSize W*H: " + previewSize.getWidth() + "*" + previewSize.getHeight());

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped because the sensor buffer is landscape while the view's
        // default orientation is portrait.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        // For landscape rotations, the view is mapped onto the centred buffer, scaled to fill the
        // view, and rotated by 90 x (rotation - 2): ROTATION_90 (value 1) gives -90 degrees,
        // ROTATION_270 (value 3) gives 90.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio fills the view, cropping the other axis. Example: a 2000x1000 view
            // with a 1920x1080 preview gives max(0.926, 1.042) = 1.042.
            float scale = Math.max((float) viewHeight / previewSize.getHeight(),
                    (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            // Upside-down displays only need a 180 degree turn about the centre; portrait uses the
            // identity matrix.
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    /**
     * Auxiliary code
     */
    public final void startBackgroundThreads() {
        // Each thread gets its own looper, so camera callbacks and frame conversion do not block
        // each other; each call creates new threads, which stopBackgroundThreads ends.
        backgroundThread = new HandlerThread("camera_background_thread", Process.THREAD_PRIORITY_BACKGROUND);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        //frames handlers
        frameThread = new HandlerThread("frame_background_thread", Process.THREAD_PRIORITY_BACKGROUND);
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());

    }

    @Override
    public CameraFacing getCameraFacing(Context context, int cameraId) {
        // Falls back to a manager from the given context when onCreate has not run yet, so facing
        // can be queried before the fragment is created.
        CameraManager manager = cameraManager;
        if (manager == null && context != null) {
            manager = (CameraManager) context.getApplicationContext()
                    .getSystemService(Context.CAMERA_SERVICE);
        }
        return CameraUtils.getCameraFacing(manager, cameraId);
    }

    /**
     * Both size getters read previewSize, which is only set once openCamera has chosen a size.
     */
    @Override
    public int getVideoHeight() {
        return previewSize.getHeight();
    }

    @Override
    public int getVideoWidth() {
        return previewSize.getWidth();
    }

    /**
     * The aperture, exposure and ISO getters return the last idle-state capture values, which stay
     * null until the first such result arrives.
     */
    @Override
    public Float getAperture() {
        return aperture;
    }

    @Override
    public Float getExposure() {
        return exposureTime;
    }

    @Override
    public Integer getIso() {
        return sensitivity;
    }

    /**
     * Reports whether the torch is on in the current builder, as set through setFlash.
     */
    @Override
    public boolean isVideoMode() {
        if(requestBuilder == null) return false;
        Integer flash = requestBuilder.get(CaptureRequest.FLASH_MODE);
        return (flash != null && flash.equals(CameraMetadata.FLASH_MODE_TORCH));
    }

    /**
     * Sets AE metering regions only; AF regions are not touched here even when afRegionsSupported
     * is true.
     */
    @Override
    public void applyFocusAreas(List<FocusArea> areas) {
        //prerequisites
        if (requestBuilder == null || captureSession == null
                || characteristics == null || !aeRegionsSupported || areas == null || areas.isEmpty())
            return;
        boolean needingCapture = false;
        // Each area is converted against the current crop when zoom set one, so regions follow
        // what is actually shown.
        Rect rect = getActiveArrayRect();
        Integer integer = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        if (integer != null && integer > 0) {
            // One metering rectangle is made per area, in the order given, and the array replaces
            // any earlier regions.
            meteringHelper.meteringRectangles = new MeteringRectangle[areas.size()];
            int index = 0;
            for (FocusArea focusArea : areas) {
                meteringHelper.meteringRectangles[index] = CameraUtils.toMeteringRectangle(rect, focusArea);
                index++;
            }
            needingCapture = true;
            //apply rectangles
            meteringHelper.applyMeteringRegions(requestBuilder);

        } else {
            // With no AE regions reported, stored rectangles are cleared and the request is left
            // unchanged.
            meteringHelper.meteringRectangles = null;
        }
        // The repeating request is only resubmitted when regions were written into the builder.
        if (needingCapture) {
            updateRepeatingRequest();
        }
    }

    /**
     * Holds the metering and crop regions applied to the capture request
     */
    public class MeteringHelper {
        /**
         * Both fields are set by the outer class; the apply methods only copy them into a builder
         * and skip null values.
         */
        public MeteringRectangle[] meteringRectangles;
        public Rect cropRegion;

        public MeteringHelper() {
        }

        /**
         * Writes the crop as SCALER_CROP_REGION; a null crop or builder leaves the request as it
         * was.
         */
        public final void applyCropRegion(CaptureRequest.Builder builder) {
            if (cropRegion != null && builder != null) {
                builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            }
        }

        /**
         * Reads the outer fragment's characteristics, so it does nothing once closeCamera has
         * cleared them.
         */
        public final void applyMeteringRegions(CaptureRequest.Builder builder) {
            if (meteringRectangles == null || builder == null
                    || characteristics == null)
                return;
            // AE regions are only set when the device reports at least one, matching the check in
            // applyFocusAreas.
            Integer integer = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
            if (integer != null && integer > 0) {
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRectangles);
            }
        }
    }


}
