package app.liveness;

/** A slice of {@link R.anim}. */
public final class AnimIds {
    public static final int easeInOut = R.anim.ease_in_out;
}
