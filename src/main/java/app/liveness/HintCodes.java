/*
 * Aliases for the string resource ids of the camera hints, face positioning, detection state,
 * instruction screen, processing screen and retry screen. Only the last four fields reuse other
 * fields instead of naming their own resources.
 */
package app.liveness;

/** The texts shown on the screens: a slice of {@link R.string}. A failure shows the retry screen's two hints. */
public final class HintCodes {
    public static final int cameraHint = R.string.camera_hint;
    public static final int cameraOpenFailed = R.string.camera_open_failed;
    public static final int fitFace = R.string.fit_face;
    public static final int trackProgress = R.string.track_progress;
    public static final int moveCloser = R.string.move_closer;
    public static final int moveAway = R.string.move_away;
    public static final int adjustPosition = R.string.adjust_position;
    public static final int keepAttention = R.string.keep_attention;
    public static final int followArrow = R.string.follow_arrow;
    public static final int lowBrightness = R.string.low_brightness;
    public static final int FACE_DETECTING = R.string.face_detecting;
    public static final int FACE_DETECTED = R.string.face_detected;
    public static final int instructionTitle = R.string.instruction_title;
    public static final int instructionFirstHint = R.string.instruction_first_hint;
    public static final int instructionSecondHint = R.string.instruction_second_hint;
    public static final int instructionThirdHint = R.string.instruction_third_hint;
    public static final int instructionFourthHint = R.string.instruction_fourth_hint;
    public static final int instructionAction = R.string.instruction_action;
    public static final int processingTitle = R.string.processing_title;
    public static final int retryTitle = R.string.retry_title;
    public static final int retrySubtitle = R.string.retry_subtitle;
    public static final int retryButton = R.string.retry_button;
    public static final int subjectHint = R.string.subject_hint;
    public static final int environmentHint = R.string.environment_hint;
    /**
     * FAILURE_PRIMARY and qualityHint are the same id as environmentHint. FAILURE_SECONDARY and
     * appearanceHint are the same id as subjectHint. Editing either string therefore changes every
     * screen that uses these aliases.
     */
    public static final int FAILURE_PRIMARY = environmentHint;
    public static final int FAILURE_SECONDARY = subjectHint;
    public static final int qualityHint = environmentHint;
    public static final int appearanceHint = subjectHint;
}
