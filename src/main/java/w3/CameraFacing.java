package w3;

// Which way a camera faces; the ordinals are those of android.hardware.Camera.CameraInfo
// (0 back, 1 front), as the callers compare them.
public enum CameraFacing {
    BACK,
    FRONT
}
