package app.liveness;

/** A slice of {@link R.integer}. */
public final class IntegerIds {
    public static final int vibrationDuration = R.integer.vibration_duration;
}
