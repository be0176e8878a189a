package app.api;

import android.graphics.RectF;

public final class FaceCaptureState {
    public FaceArrayHolder faces;
    public RectF faceRect;
    public int height;
    public int state;
    public String[] warnings;
    public float confidence;
    public FrameQuality quality;
    public String imageBase64;
    public FaceMessage message;
    public int width;

}
