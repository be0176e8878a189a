/*
 * These tests check Camera2Fragment against Robolectric's fake camera service, with two registered
 * cameras that differ only in facing. The fragment is hosted in HostActivity, which collects every
 * frame it is handed. ShadowYuvImage fills each image written to the fragment's image reader with
 * padded YUV_420_888 planes of known values, so the NV21 output can be checked byte by byte. The
 * fragment works across a background handler, a frame handler and the main looper, and idle drains
 * them in turn so work that one posts onto another gets run. The first test covers camera choice,
 * preview size, NV21 conversion, bitmap capture, flash, zoom, focus and camera switching; the
 * second checks that a size change without the CAMERA permission sets no preview size.
 */
package app.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import androidx.appcompat.app.AppCompatActivity;
import w3.CameraFacing;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Camera2FragmentTest.ShadowYuvImage.class)
public class Camera2FragmentTest {
    /**
     * Keeps every frame's bytes so the test can count frames and inspect their contents, and
     * ignores the camera-opened notice.
     */
    public static class HostActivity extends AppCompatActivity implements FrameListener {
        public final List<byte[]> frames = new ArrayList<>();

        @Override
        public void onCameraOpened(boolean opened) {
        }

        @Override
        public void onFrame(byte[] bytes) {
            frames.add(bytes);
        }
    }

    // The camera's image: YUV_420_888 with Y = 7, U = 20, V = 30, chroma interleaved and rows padded
    // with 99 as devices give it
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowYuvImage extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            // Eight padding bytes per row. At 640 by 360 the stride is 648.
            int stride = getWidth() + 8;
            // Every row but the last is a full stride long. For 640 by 360 that is 648 * 359 + 640
            // = 233272 bytes.
            int ySize = stride * (getHeight() - 1) + getWidth();
            // There are 180 chroma rows with a pixel stride of 2, and the last one ends one byte
            // short of the width. For 640 by 360 that is 648 * 179 + 639 = 116631 bytes.
            int uvSize = stride * (getHeight() / 2 - 1) + getWidth() - 1;
            return new Image.Plane[]{plane(ySize, stride, 1, 7), plane(uvSize, stride, 2, 20), plane(uvSize, stride, 2, 30)};
        }

        private Image.Plane plane(int length, int stride, int pixelStride, int value) {
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                // Bytes inside the width get the plane's value and padding gets 99, so any 99 in
                // the output would mean padding was copied.
                bytes[i] = (byte) (i % stride < getWidth() ? value : 99);
            }
            return new Image.Plane() {
                public int getRowStride() { return stride; }
                public int getPixelStride() { return pixelStride; }
                public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
            };
        }
    }

    private static void addCamera(CameraManager manager, String id, int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        // All frames are assumed to come from a sensor turned 90 degrees.
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // Two of these sizes are 16:9 and one is 4:3. The test expects 640 by 360 for the 320 by
        // 470 view.
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(320, 180)).addOutputSize(new Size(1600, 1200))
                .addOutputSize(new Size(640, 360)).build());
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        // With a maximum zoom of 4 over the 4000 by 3000 array below, the most zoomed-in crop is
        // 1000 by 750, centred on the array.
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4F);
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 2));
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(manager).addCamera(id, c);
    }

    private static void idle(Camera2Fragment fragment) {
        // Drains background, then frame, then background again, then main, so work posted across
        // the handlers during the previous step also runs.
        shadowOf(fragment.backgroundHandler.getLooper()).idle();
        shadowOf(fragment.frameHandler.getLooper()).idle();
        shadowOf(fragment.backgroundHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheCameraAndHandsPreviewFramesAsNv21() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        addCamera(manager, "0", CameraMetadata.LENS_FACING_BACK);
        addCamera(manager, "1", CameraMetadata.LENS_FACING_FRONT);

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Camera2Fragment fragment = new Camera2Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "cameraFragmentTag").commit();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceTexture texture = new SurfaceTexture(0);
        fragment.textureView.setSurfaceTexture(texture);
        // The listener is called directly with 320 by 470, which starts opening the camera.
        fragment.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 470);
        idle(fragment);

        // the back camera, at the largest size of the target's shape
        assertEquals("0", fragment.cameraDevice.getId());
        assertEquals(new Size(640, 360), fragment.previewSize);
        assertTrue(fragment.isRecordingFrames);

        Surface cameraOutput = fragment.imageReader.getSurface();
        Canvas canvas = cameraOutput.lockCanvas(null);
        // Posting a canvas to the reader's surface produces one image, which the shadow fills with
        // the test planes.
        cameraOutput.unlockCanvasAndPost(canvas);
        idle(fragment);
        assertEquals(1, activity.frames.size());
        byte[] nv21 = activity.frames.get(0);
        // 640 * 360 luma bytes followed by 640 * 360 / 2 interleaved chroma bytes, 345600 in
        // total.
        assertEquals(640 * 360 * 3 / 2, nv21.length);
        assertEquals(7, nv21[640 * 360 - 1]);
        // NV21 puts V before U, so the first chroma byte is V (30) and the last byte is U (20).
        assertEquals(30, nv21[640 * 360]);
        assertEquals(20, nv21[nv21.length - 1]);
        for (byte b : nv21) {
            assertTrue(b != 99);
        }
        // a picture asked for in bitmap mode comes as a bitmap of the frame, not as NV21
        List<Bitmap> pictures = new ArrayList<>();
        fragment.pictureCallback = pictures::add;
        // In frame mode the next image goes to pictureCallback as a bitmap instead of as NV21,
        // after which captureState returns to 0.
        fragment.captureState = fragment.frameMode;
        canvas = cameraOutput.lockCanvas(null);
        cameraOutput.unlockCanvasAndPost(canvas);
        idle(fragment);
        assertEquals(1, activity.frames.size());
        assertEquals(1, pictures.size());
        assertEquals(0, fragment.captureState);

        fragment.setFlash(true);
        assertEquals(CameraMetadata.FLASH_MODE_TORCH, (int) fragment.requestBuilder.get(CaptureRequest.FLASH_MODE));
        assertTrue(fragment.setZoom(fragment.getMaxZoomIndex()));
        // The most zoomed crop is 1000 by 750 around (2000, 1500), which gives left 1500, top
        // 1125, right 2500 and bottom 1875.
        assertEquals(new Rect(1500, 1125, 2500, 1875), fragment.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION));
        // a focus reset asked for twice and then cancelled leaves the focus alone
        fragment.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        fragment.resetFocus(false);
        fragment.resetFocus(false);
        fragment.cancelResetFocus();
        // Three seconds of main-looper time gives any delayed reset the chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) fragment.requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        fragment.focusAt(new Point(fragment.getPreviewWidth() / 2, fragment.getPreviewHeight() / 2));
        MeteringRectangle[] regions = fragment.requestBuilder.get(CaptureRequest.CONTROL_AE_REGIONS);
        // a focus area at the middle of the preview meters the middle of the zoomed sensor region
        assertEquals(2000, regions[0].getRect().centerX(), 30);
        assertEquals(1500, regions[0].getRect().centerY(), 30);

        fragment.switchCamera(1);
        idle(fragment);
        assertEquals("1", fragment.cameraDevice.getId());
        // Camera "1" was registered as front-facing.
        assertEquals(CameraFacing.FRONT, fragment.getCameraFacing());
    }

    @Test
    public void withoutCameraPermissionASurfaceSizeChangeIsIgnored() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Camera2Fragment fragment = new Camera2Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "cameraFragmentTag").commit();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceTexture texture = new SurfaceTexture(0);
        // The CAMERA permission is never granted in this test, and the listener is called without
        // setting a texture first.
        fragment.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 470);
        fragment.textureView.getSurfaceTextureListener().onSurfaceTextureSizeChanged(texture, 470, 320);
        assertNull(fragment.previewSize);
    }
}
