package app.camera2;

public interface FrameListener {
    void onRecordingChanged(boolean isRecording);
    void onFrame(byte[] bytes);
}
