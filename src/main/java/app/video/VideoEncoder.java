package app.video;

// The frame side of the SDK's video encoder: VideoBaseActivity feeds camera frames through it
public interface VideoEncoder {
    /**
     * Height comes before width here, the reverse of the getters' order.
     */
    void setFrameSize(int frameHeight, int frameWidth);

    int getFrameWidth();

    int getFrameHeight();

    void setRotated(boolean rotated);

    void encodeFrame(byte[] nv21, long frameDurationMs, int orientationMode, boolean mirrored);

    void completeVideo(int videoStatus);
}
