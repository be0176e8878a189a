/*
 * Two ways the camera can be unusable: absent or without permission.
 */
package facecapture;

public enum CameraStatus {
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION
}
