/*
 * Copies resource ids of the liveness screens into named constants so other code refers to them
 * through this one class.
 */
package liveness;

import app.liveness.R;

/** The views of the camera and processing screens: a slice of {@link R.id}. */
public final class ViewIds {
    /**
     * Ids for the close, camera-switch and light buttons.
     */
    public static final int closeButton = R.id.close_button;
    public static final int switchButton = R.id.switch_button;
    public static final int lightButton = R.id.light_button;
    public static final int hintLabel = R.id.hint_label;
    /**
     * processingView through progressBar are the views of the processing state.
     */
    public static final int processingView = R.id.processing_view;
    public static final int processingTitle = R.id.processing_title;
    public static final int processingCloseButton = R.id.processing_close_button;
    public static final int progressBar = R.id.progress_bar;
    /**
     * retryView through retryButton cover the retry state: title, subtitle, two hints and the
     * button.
     */
    public static final int retryView = R.id.retry_view;
    public static final int retryTitle = R.id.retry_title;
    public static final int retrySubtitle = R.id.retry_subtitle;
    public static final int subjectHint = R.id.subject_hint;
    public static final int environmentHint = R.id.environment_hint;
    public static final int retryButton = R.id.retry_button;
    /**
     * The success state's view and the image inside it.
     */
    public static final int successView = R.id.success_view;
    public static final int successImage = R.id.success_image;
}
