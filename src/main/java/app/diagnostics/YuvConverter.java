package app.diagnostics;

/**
 * Both methods assume 4:2:0 data, meaning ySize luma bytes followed by ySize/2 chroma bytes. Input
 * and output need at least ySize·3/2 bytes, so 640x480 needs 460800.
 */
public class YuvConverter {
    /**
     * Copies the Y plane and splits the interleaved chroma bytes into two consecutive planes.
     *
     * @param yuv A {@code byte[]} holding the Y plane followed by interleaved chroma bytes
     * @param planar Stores the original Y plane and the de-interleaved chroma data
     * @param imageWidth YUV image width
     * @param imageHeight YUV image height
     */
    public static void deinterleaveChroma(byte[] yuv, byte[] planar, int imageWidth, int imageHeight) {
        // Y from YUV is unchanged
        int ySize = imageWidth * imageHeight;
        System.arraycopy(yuv, 0, planar, 0, ySize);

        // odd chroma bytes form the first plane, even chroma bytes the second
        for (int i = 0; i < ySize/4; i++) {
            planar[ySize + i] = yuv[ySize + 2 * i + 1];
            planar[ySize + (ySize/4) + i] = yuv[ySize + 2 * i];
        }
    }

    /**
     * Copies the Y plane and swaps each pair of interleaved chroma bytes.
     *
     * @param yuv A {@code byte[]} holding the Y plane followed by interleaved chroma bytes
     * @param nv21 Receives the Y plane and the chroma bytes with each pair swapped
     * @param imageWidth YUV image width
     * @param imageHeight YUV image height
     */
    public static void swapChromaBytes(byte[] yuv, byte[] nv21, int imageWidth, int imageHeight) {
        int ySize = imageWidth * imageHeight;

        System.arraycopy(yuv, 0, nv21, 0, ySize);

        // Swap
        for (int i = 0; i < ySize/4; i++) {
            nv21[ySize + 2 * i] = yuv[ySize + 2 * i + 1];
            nv21[ySize + 2 * i + 1] = yuv[ySize + 2 * i];
        }
    }
}
