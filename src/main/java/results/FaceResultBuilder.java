/*
 * Gathers a FaceResult in two independent steps, setDetection for the position data and setCrop
 * for the bitmap, in either order. Each build call creates a new FaceResult from whatever is set,
 * with faceIndex 0 and null for anything never set.
 */
package results;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public final class FaceResultBuilder {
    public int faceIndex;
    public Double rotationAngle;
    public List<Point> landmarks;
    public Rect roi;
    public Rect originalRect;
    public Bitmap crop;

    public FaceResultBuilder setDetection(int faceIndex, Double rotationAngle, List<Point> landmarks, Rect roi, Rect originalRect) {
        this.faceIndex = faceIndex;
        this.rotationAngle = rotationAngle;
        this.landmarks = landmarks;
        this.roi = roi;
        this.originalRect = originalRect;
        return this;
    }

    public FaceResultBuilder setCrop(Bitmap crop) {
        this.crop = crop;
        return this;
    }

    public FaceResult build() {
        return new FaceResult(faceIndex, rotationAngle, landmarks, roi, originalRect, crop);
    }
}
