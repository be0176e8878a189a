package app.liveness;

/** The style FaceAreaView reads its attributes from: a slice of {@link R.style}. */
public final class StyleableAttrs {
    public static final int faceAreaStyle = R.style.FaceAreaStyle;
}
