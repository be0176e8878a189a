package app.callback;

/** Told which camera the screen switched to. */
public interface CameraSwitchListener {
    void onCameraSwitched(int cameraId);
}
