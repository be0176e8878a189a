package liveness;

import app.liveness.R;

/** The liveness screens' layouts: a slice of {@link R.layout}. */
public final class Layouts {
    public static final int cameraScreen = R.layout.camera_screen;
    public static final int processingScreen = R.layout.processing_screen;
}
