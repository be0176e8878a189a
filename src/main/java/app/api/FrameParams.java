/*
 * Holds the per-session camera, device and timing settings passed into FaceDetector.startSession,
 * with a getter and setter for each field and no validation or derived values. Boxed Integer and
 * Float fields can be null, while primitive fields default to 0 when never set.
 */
package app.api;

public final class FrameParams {
    /**
     * Written by startSession from orientation after folding -270, 270 and -180 into 90, -90 and
     * 180. Any value set here beforehand is therefore overwritten when a session starts.
     */
    public int rotation;
    public int imageWidth;
    public int imageHeight;
    /**
     * These boxed fields can hold null, which a caller can tell apart from an explicit 0; the
     * primitive fields cannot make that distinction.
     */
    public Integer messageQueueSize;
    public Integer minBrightness;
    public int batteryLevel;
    public Float minHoldStillFraction;
    public float fov;
    public float focalLength;
    public int screenBrightness;
    /**
     * Read by startSession as the raw angle. Values such as 270 or -270 are accepted here and are
     * normalized only into rotation.
     */
    public int orientation;
    public Float normalTimeout;
    public Float holdStillNormalTimeout;

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public final void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public final int getImageHeight() {
        return imageHeight;
    }

    public final void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public final Integer getMessageQueueSize() {
        return messageQueueSize;
    }

    public final void setMessageQueueSize(Integer messageQueueSize) {
        this.messageQueueSize = messageQueueSize;
    }

    public final Integer getMinBrightness() {
        return minBrightness;
    }

    public final void setMinBrightness(Integer minBrightness) {
        this.minBrightness = minBrightness;
    }

    public final int getBatteryLevel() {
        return batteryLevel;
    }

    public final void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public final Float getMinHoldStillFraction() {
        return minHoldStillFraction;
    }

    public final void setMinHoldStillFraction(Float minHoldStillFraction) {
        this.minHoldStillFraction = minHoldStillFraction;
    }

    public final float getFov() {
        return fov;
    }

    public final void setFov(float fov) {
        this.fov = fov;
    }

    public final float getFocalLength() {
        return focalLength;
    }

    public final void setFocalLength(float focalLength) {
        this.focalLength = focalLength;
    }

    public final int getScreenBrightness() {
        return screenBrightness;
    }

    public final void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final Float getNormalTimeout() {
        return normalTimeout;
    }

    public final void setNormalTimeout(Float normalTimeout) {
        this.normalTimeout = normalTimeout;
    }

    public final Float getHoldStillNormalTimeout() {
        return holdStillNormalTimeout;
    }

    public final void setHoldStillNormalTimeout(Float holdStillNormalTimeout) {
        this.holdStillNormalTimeout = holdStillNormalTimeout;
    }
}
