package app.api;

public final class FrameParams {
    public int rotation;
    public int imageWidth;
    public int imageHeight;
    public Integer focusMode;
    public Integer flashMode;
    public int cameraFacing;
    public Float zoomLevel;
    public float brightness;
    public float contrast;
    public int exposure;
    public int orientation;
    public Float exposureCompensation;
    public Float whiteBalance;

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

    public final Integer getFocusMode() {
        return focusMode;
    }

    public final void setFocusMode(Integer focusMode) {
        this.focusMode = focusMode;
    }

    public final Integer getFlashMode() {
        return flashMode;
    }

    public final void setFlashMode(Integer flashMode) {
        this.flashMode = flashMode;
    }

    public final int getCameraFacing() {
        return cameraFacing;
    }

    public final void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public final Float getZoomLevel() {
        return zoomLevel;
    }

    public final void setZoomLevel(Float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public final float getBrightness() {
        return brightness;
    }

    public final void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public final float getContrast() {
        return contrast;
    }

    public final void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public final int getExposure() {
        return exposure;
    }

    public final void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final Float getExposureCompensation() {
        return exposureCompensation;
    }

    public final void setExposureCompensation(Float exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    public final Float getWhiteBalance() {
        return whiteBalance;
    }

    public final void setWhiteBalance(Float whiteBalance) {
        this.whiteBalance = whiteBalance;
    }
}
