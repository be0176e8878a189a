/*
 * Holds one detected face in final fields set once in the constructor. The lists, rects and bitmap
 * are stored by reference, so later changes the caller makes to them show through. The rotation
 * angle is a boxed Double, so it can be null.
 */
package results;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/** A face found in an image: where it is, its landmarks and its crop. */
public final class FaceResult {
    public final int faceIndex;
    public final Double rotationAngle;
    public final List<Point> landmarks;
    public final Rect roi;
    public final Rect originalRect;
    public final Bitmap crop;

    public FaceResult(int faceIndex, Double rotationAngle, List<Point> landmarks, Rect roi, Rect originalRect, Bitmap crop) {
        this.faceIndex = faceIndex;
        this.rotationAngle = rotationAngle;
        this.landmarks = landmarks;
        this.roi = roi;
        this.originalRect = originalRect;
        this.crop = crop;
    }

    public int getFaceIndex() {
        return faceIndex;
    }
}
