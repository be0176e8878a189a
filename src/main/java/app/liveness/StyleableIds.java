package app.liveness;

/** The attributes FaceAreaView and NotificationTextView read: a slice of {@link R.styleable}. */
public final class StyleableIds {
    public static final int[] faceArea = R.styleable.FaceAreaView;
    public static final int faceAreaDarkColor = R.styleable.FaceAreaView_darkOverlayColor;
    public static final int faceAreaLightColor = R.styleable.FaceAreaView_lightOverlayColor;
    public static final int[] notificationText = R.styleable.NotificationTextView;
    public static final int notificationTextBlinking = R.styleable.NotificationTextView_blinking;
}
