/*
 * Copies each plane of a camera Image into its own byte array, along with that plane's row and
 * pixel strides. The pixels therefore stay readable after the Image is closed. CameraUtils.toNv21
 * reads these copies.
 */
package app.diagnostics;

import android.media.Image;

import java.nio.ByteBuffer;

// A copy of a YUV_420_888 camera image's planes (Y, U, V), kept after the image is closed
public final class CameraFrame {
    public final int width;
    public final int height;
    public final byte[][] planes;
    /**
     * Bytes from one row to the next in each plane; this can exceed the width because rows may be
     * padded.
     */
    public final int[] rowStrides;
    public final int[] pixelStrides;

    private CameraFrame(int width, int height, byte[][] planes, int[] rowStrides, int[] pixelStrides) {
        this.width = width;
        this.height = height;
        this.planes = planes;
        this.rowStrides = rowStrides;
        this.pixelStrides = pixelStrides;
    }

    public static CameraFrame fromImage(Image image) {
        Image.Plane[] imagePlanes = image.getPlanes();
        byte[][] planes = new byte[imagePlanes.length][];
        int[] rowStrides = new int[imagePlanes.length];
        int[] pixelStrides = new int[imagePlanes.length];
        for (int i = 0; i < imagePlanes.length; i++) {
            ByteBuffer buffer = imagePlanes[i].getBuffer();
            // Copies from the buffer's position to its limit; get moves the position on.
            planes[i] = new byte[buffer.remaining()];
            buffer.get(planes[i]);
            rowStrides[i] = imagePlanes[i].getRowStride();
            pixelStrides[i] = imagePlanes[i].getPixelStride();
        }
        return new CameraFrame(image.getWidth(), image.getHeight(), planes, rowStrides, pixelStrides);
    }
}
