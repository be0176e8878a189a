/*
 * Holds a single face orientation in a public mutable field.
 */
package app.api;

public final class FaceInfo {
    public FaceOrientation orientation;
}
