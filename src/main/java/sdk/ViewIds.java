package sdk;

import app.liveness.R;

/** A slice of {@link R.id}. */
public final class ViewIds {
    public static final int processingProgress = R.id.processing_progress;
}
