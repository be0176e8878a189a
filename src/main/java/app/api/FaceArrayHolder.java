/*
 * Mutable holder for an array of FaceInfo entries, used as FaceCaptureState's debugOutput.
 */
package app.api;

public final class FaceArrayHolder {
    public FaceInfo[] faces;
}
