package app.liveness;

/** The hint texts the screens show, as string resources. */
public final class HintCodes {
    public static final int appearanceHint = R.string.hint_appearance;
    public static final int qualityHint = R.string.hint_quality;
}
