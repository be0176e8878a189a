/*
 * Receives a camera fragment's open state and each raw preview frame as bytes.
 */
package app.camera2;

public interface FrameListener {
    void onCameraOpened(boolean opened);
    void onFrame(byte[] bytes);
}
