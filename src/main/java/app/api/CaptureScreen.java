package app.api;

/** The face capture screen, as the face detector hands it the captured image. */
public interface CaptureScreen {
}
