/*
 * Face region given by a center Point and an axes Point.
 */
package app.api;

import android.graphics.Point;

public final class FaceRect {
    public Point axes;
    public Point center;
}
