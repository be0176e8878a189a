/*
 * Aliases for the default theme's drawable resource ids: button and hint backgrounds, the close
 * icon, the instruction and hint images, a success image and icon, and three face icons. Each
 * value is an R.drawable id to resolve through a Context.
 */
package app.liveness;

/** The default theme images: a slice of {@link R.drawable}. */
public final class ThemeDrawables {
    public static final int buttonBackground = R.drawable.button_background;
    public static final int frontHintBackground = R.drawable.front_hint_background;
    public static final int backHintBackground = R.drawable.back_hint_background;
    public static final int closeIcon = R.drawable.ic_close;
    public static final int illuminationImage = R.drawable.img_illumination;
    public static final int accessoriesImage = R.drawable.img_accessories;
    public static final int cameraLevelImage = R.drawable.img_camera_level;
    public static final int environmentHintImage = R.drawable.img_environment_hint;
    public static final int subjectHintImage = R.drawable.img_subject_hint;
    public static final int successImage = R.drawable.img_success;
    public static final int ic_status_success = R.drawable.ic_status_success;
    /**
     * STATIC_ICON, ANIMATION_ICON and ERROR_ICON alias ic_face_static, ic_face_animation and
     * ic_face_error.
     */
    public static final int STATIC_ICON = R.drawable.ic_face_static;
    public static final int ANIMATION_ICON = R.drawable.ic_face_animation;
    public static final int ERROR_ICON = R.drawable.ic_face_error;
}
