/*
 * Runs FaceCaptureActivity end to end under Robolectric. A shadow front camera, a hand-started
 * preview and fed frames lead the face detector to a result that reaches the host through the
 * Sdk's completion callback. The helpers run in a fixed order: addCamera before the activity is
 * built, startCamera after setup, and feedFrames once the session is running. The Sdk and
 * ServiceLocator singletons are cleared after each test so callbacks and URLs do not carry over.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Looper;
import android.util.Size;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ServiceLocator;
import app.camera2.Camera2Fragment;
import app.liveness.BaseCaptureActivity;
import app.liveness.Sdk;
import app.result.FaceCaptureResponse;
import app.ui.theme.CameraSettings;
import facecapture.SessionError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        Sdk.instance = null;
        ServiceLocator.instance = null;
    }

    // a front camera the host's camera manager provides
    static void addCamera(Context context) {
        // Registers the camera both with the camera2 manager, under id 0, and with the older
        // Camera API, so code asking either way finds one front camera.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        // A single 320x240 output size leaves the session one size to choose for preview and
        // frames.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(320, 240)).build());
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 1F);
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new android.util.Range<>(0, 0));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new android.util.Rational(1, 2));
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new android.graphics.Rect(0, 0, 320, 240));
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
    }

    // the camera preview starts, which starts the session
    static void startCamera(BaseCaptureActivity activity) {
        Camera2Fragment camera = (Camera2Fragment) activity.cameraFragment;
        // The texture listener is called directly with a 240x320 surface, in place of the system
        // call a device makes once the surface is ready.
        SurfaceTexture texture = new SurfaceTexture(0);
        camera.textureView.setSurfaceTexture(texture);
        camera.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 240, 320);
        // Three rounds over the background, frame and main loopers also run work that one looper
        // posts to another during the first round.
        for (int i = 0; i < 3; i++) {
            shadowOf(camera.backgroundHandler.getLooper()).idle();
            shadowOf(camera.frameHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // camera frames of the given brightness until the detector has answered each
    static void feedFrames(BaseCaptureActivity activity, int luma, int count) throws InterruptedException {
        // One YUV 4:2:0 frame of the video size, filled with a single brightness value. For the
        // 320x240 output added above, that is 320 * 240 * 3 / 2 = 115200 bytes.
        byte[] frame = new byte[activity.cameraFragment.getVideoWidth() * activity.cameraFragment.getVideoHeight() * 3 / 2];
        Arrays.fill(frame, (byte) luma);
        for (int i = 0; i < count; i++) {
            activity.onFrame(frame);
            // Polls every 5 ms, at most 500 times (2.5 s), while the detector is paused and not
            // stopped, so the next frame is not sent before this one is answered.
            for (int wait = 0; wait < 500 && activity.faceDetector.isPaused() && !activity.faceDetector.isStopped(); wait++) {
                Thread.sleep(5);
            }
            // Delivers whatever the detector posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private FaceCaptureActivity start(Intent intent) {
        // Puts default CameraSettings under the configuration key before the activity is built and
        // set up.
        intent.setClass(app, FaceCaptureActivity.class).putExtra("configuration", new CameraSettings.CameraSettingsBuilder().build());
        return Robolectric.buildActivity(FaceCaptureActivity.class, intent).setup().get();
    }

    @Test
    public void capturedFaceReachesTheHost() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addCamera(app);
        AtomicReference<FaceCaptureResponse> response = new AtomicReference<>();
        // The host's callback stores the response so the test can wait for it.
        Sdk.getInstance().completionCallback = response::set;

        FaceCaptureActivity activity = start(new Intent());
        startCamera(activity);
        // Thread count once the camera is running, the baseline for the check below.
        int threads = Thread.activeCount();
        feedFrames(activity, 150, 12);
        // Same 2.5 s budget, idling the main looper each round so the completion callback can run.
        for (int wait = 0; wait < 500 && response.get() == null; wait++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the frames' detections share their threads
        assertTrue(Thread.activeCount() - threads < 6);

        assertNull(response.get().exception);
        // Success means no exception and a captured image.
        assertNotNull(response.get().image);
        // The activity finishes itself once the host has the result.
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void withoutExtrasTheDefaultSettingsAndTheSdksServiceUrlApply() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addCamera(app);
        // Only the uploader's base URL is compared below, so no request has to reach this address.
        Sdk.getInstance().serviceUrl = "http://127.0.0.1:1";
        // Built without the configuration extra, unlike the start helper.
        FaceCaptureActivity activity = Robolectric.buildActivity(FaceCaptureActivity.class, new Intent(app, FaceCaptureActivity.class)).setup().get();
        startCamera(activity);
        assertEquals("http://127.0.0.1:1", activity.videoUploader.baseUrl);
        // With default settings, the fragment records frames.
        assertTrue(activity.cameraFragment.isRecordingFrames);
    }

    @Test
    public void withoutCameraPermissionTheHostGetsTheError() {
        AtomicReference<FaceCaptureResponse> response = new AtomicReference<>();
        Sdk.getInstance().completionCallback = response::set;
        // No permission is granted in this test, and the PermissionGranted extra is false. Setup
        // alone delivers CAMERA_NO_PERMISSION to the callback, with no camera or frames involved.
        start(new Intent().putExtra("PermissionGranted", false));
        assertEquals(SessionError.CAMERA_NO_PERMISSION, response.get().exception.getErrorCode());
    }
}
