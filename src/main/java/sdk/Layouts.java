package sdk;

import app.liveness.R;

/** A slice of {@link R.layout}. */
public final class Layouts {
    public static final int processingScreen = R.layout.progress_screen;
}
