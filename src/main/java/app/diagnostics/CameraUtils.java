/*
 * Camera helpers. They read the lens facing and hardware level, format exposure times and convert
 * YUV_420_888 copies to NV21 and then to ARGB bitmaps. They also rotate points, compute APEX
 * brightness and map a tapped preview point to a focus area and then to a sensor metering
 * rectangle. The methods share no state apart from FOCUS_AREA_HALF and the DeviceInfo.cameras
 * list. The output of toNv21 is the input decodeFrame expects, and buildFocusAreas yields the
 * FocusArea type that toMeteringRectangle takes.
 */
package app.diagnostics;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.MeteringRectangle;

import app.camera2.CameraFragmentBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import w3.CameraFacing;

public final class CameraUtils {
    // half the side of a focus area, in the camera's -1000..1000 area coordinates
    private static final int FOCUS_AREA_HALF = 50;

    /**
     * A null manager, a negative id, a failed lookup or any lens that is not front all count as
     * BACK.
     */
    public static CameraFacing getCameraFacing(CameraManager manager, int cameraId) {
        if (manager == null || cameraId < 0) {
            return CameraFacing.BACK;
        }
        try {
            // The integer id is used as the camera2 string id; an unknown id throws, and the catch
            // logs it and falls through to BACK.
            Integer facing = manager.getCameraCharacteristics(String.valueOf(cameraId))
                    .get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                return CameraFacing.FRONT;
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
        return CameraFacing.BACK;
    }

    // A LIMITED hardware level among the cameras DeviceInfo has listed
    public static boolean isLimitedDevice() {
        // With no camera list the answer is false; an entry without hardwareLevel reads -1 and
        // never matches.
        JSONArray cameras = DeviceInfo.cameras;
        if (cameras == null) {
            return false;
        }
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject camera = cameras.optJSONObject(i);
            if (camera != null && camera.optInt("hardwareLevel", -1) == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) {
                return true;
            }
        }
        return false;
    }

    // Exposure time in nanoseconds as a shutter speed ("1/60 s", "2.0 s")
    public static String formatExposure(long exposureNs) {
        // Below one second, the reciprocal is rounded: 16,666,667 ns is 0.0167 s, 1/0.0167 is
        // 59.99, so the result is "1/60 s". Zero, negative and longer times use one decimal, e.g.
        // 0 gives "0.0 s".
        double seconds = exposureNs / 1E9;
        if (seconds < 1.0 && seconds > 0.0) {
            return "1/" + Math.round(1.0 / seconds) + " s";
        }
        return String.format(Locale.US, "%.1f s", seconds);
    }

    // YUV_420_888 planes to NV21: the Y rows, then interleaved V and U samples
    public static byte[] toNv21(CameraFrame frame) {
        int width = frame.width;
        int height = frame.height;
        // NV21 holds width*height luma bytes plus half as many chroma bytes; for example, 640x480
        // gives 307200 + 153600 = 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int row = 0; row < height; row++) {
            // Each row copies only width bytes at its row-stride offset, dropping the padding.
            System.arraycopy(frame.planes[0], row * frame.rowStrides[0], nv21, row * width, width);
        }
        int offset = width * height;
        // Chroma is subsampled 2x2, so each of height/2 rows holds width/2 pairs. V (plane 2) goes
        // before U (plane 1), and pixelStride skips interleaved samples.
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                nv21[offset++] = frame.planes[2][row * frame.rowStrides[2] + col * frame.pixelStrides[2]];
                nv21[offset++] = frame.planes[1][row * frame.rowStrides[1] + col * frame.pixelStrides[1]];
            }
        }
        return nv21;
    }

    // NV21 frame to an ARGB bitmap
    public static Bitmap decodeFrame(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int ySize = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xFF;
                // Each 2x2 block shares one V,U pair. For example, pixel (5, 3) reads chroma at
                // ySize + 1*width + 2*2.
                int chroma = ySize + (y / 2) * width + (x / 2) * 2;
                int v = (nv21[chroma] & 0xFF) - 128;
                int u = (nv21[chroma + 1] & 0xFF) - 128;
                // JPEG full-range YUV to RGB coefficients. Rounding and clamping to 0..255 keep
                // each channel inside its byte, so the shifts below do not spill.
                int r = clamp(luma + 1.402F * v);
                int g = clamp(luma - 0.344F * u - 0.714F * v);
                int b = clamp(luma + 1.772F * u);
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    // Turns a point of a width x height picture by 0, 90, 180 or 270 degrees clockwise
    public static Point rotatePoint(Point point, int degrees, int width, int height) {
        // Normalises any angle to 0..359, so -90 becomes 270. Angles that are not multiples of 90
        // leave the point unchanged.
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                // A 90-degree turn makes the picture height wide: in 640x480, point (100, 50)
                // becomes (430, 100).
                return new Point(height - point.y, point.x);
            case 180:
                return new Point(width - point.x, height - point.y);
            case 270:
                return new Point(point.y, width - point.x);
            default:
                return new Point(point.x, point.y);
        }
    }

    // APEX brightness value Bv = Av + Tv - Sv from the aperture (f-number), exposure time (s) and ISO
    public static Double computeBrightness(Float exposureTime, Integer iso, Float aperture) {
        // A missing or non-positive input gives null, never a NaN or infinite logarithm.
        if (exposureTime == null || iso == null || aperture == null
                || exposureTime <= 0 || iso <= 0 || aperture <= 0) {
            return null;
        }
        // Av is log2(N^2), Tv is -log2(t) and Sv is log2(ISO/3.125). For example, f/2, 1/100 s and
        // ISO 100 give 2 + 6.64 - 5 = 3.64.
        return log2(aperture * aperture) - log2(exposureTime) - log2(iso / 3.125);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    // A focus area around a preview point, in the camera's -1000..1000 area coordinates
    public static List<CameraFragmentBase.FocusArea> buildFocusAreas(int x, int y, int previewWidth, int previewHeight,
                                                                     boolean mirror, boolean camera2,
                                                                     int displayRotation, int cameraRotation) {
        // Builds the transform from the -1000..1000 area space to preview pixels, then inverts it
        // to carry the tap back.
        Matrix cameraToPreview = new Matrix();
        if (camera2) {
            // For camera2, mirroring flips y before rotating. The other path flips x, and when
            // mirrored it rotates by the negated sum of both rotations.
            cameraToPreview.setScale(1, mirror ? -1 : 1);
            cameraToPreview.postRotate((cameraRotation - displayRotation + 360) % 360);
        } else {
            cameraToPreview.setScale(mirror ? -1 : 1, 1);
            int orientation = mirror ? (360 - (cameraRotation + displayRotation) % 360) % 360
                    : (cameraRotation - displayRotation + 360) % 360;
            cameraToPreview.postRotate(orientation);
        }
        // Spans 2000 units across the preview and centres the origin; on a 1000x2000 preview, area
        // point (0,0) lands at (500,1000).
        cameraToPreview.postScale(previewWidth / 2000F, previewHeight / 2000F);
        cameraToPreview.postTranslate(previewWidth / 2F, previewHeight / 2F);
        Matrix previewToCamera = new Matrix();
        // A zero preview size makes the matrix singular. invert then returns false, and
        // previewToCamera stays the identity.
        cameraToPreview.invert(previewToCamera);
        float[] coords = {x, y};
        previewToCamera.mapPoints(coords);

        // The 100-unit square is centred on the mapped point, then shifted to lie inside
        // -1000..1000. For example, a point at 990 gives left 900, not 940.
        int left = Math.max(-1000, Math.min(1000 - 2 * FOCUS_AREA_HALF, Math.round(coords[0]) - FOCUS_AREA_HALF));
        int top = Math.max(-1000, Math.min(1000 - 2 * FOCUS_AREA_HALF, Math.round(coords[1]) - FOCUS_AREA_HALF));
        List<CameraFragmentBase.FocusArea> areas = new ArrayList<>();
        areas.add(new CameraFragmentBase.FocusArea(
                new Rect(left, top, left + 2 * FOCUS_AREA_HALF, top + 2 * FOCUS_AREA_HALF), 1000));
        return areas;
    }

    // A focus area (-1000..1000) as a metering rectangle of the sensor region in use
    public static MeteringRectangle toMeteringRectangle(Rect region, CameraFragmentBase.FocusArea area) {
        // Maps -1000..1000 linearly onto the region and truncates. On a region 4000 wide at 0,
        // area left -50 gives 0.475*3999 = 1899.
        int left = region.left + (int) ((area.rect.left + 1000) / 2000.0 * (region.width() - 1));
        int top = region.top + (int) ((area.rect.top + 1000) / 2000.0 * (region.height() - 1));
        int right = region.left + (int) ((area.rect.right + 1000) / 2000.0 * (region.width() - 1));
        int bottom = region.top + (int) ((area.rect.bottom + 1000) / 2000.0 * (region.height() - 1));
        return new MeteringRectangle(new Rect(left, top, right, bottom), area.weight);
    }
}
