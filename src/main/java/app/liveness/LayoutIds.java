package app.liveness;

/** The capture screen's layout and fragment containers: a slice of {@link R}. */
public final class LayoutIds {
    public static final int capture = R.layout.capture;
    public static final int cameraFrame = R.id.camera_frame;
    public static final int uiFrame = R.id.ui_frame;
}
