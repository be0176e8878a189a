/*
 * Aliases for the default theme's colour resource ids: background, text, strokes, sectors, hint
 * text, toolbar tint and progress. Each value is an R.color id to resolve through a Context.
 */
package app.liveness;

/** The default theme colours: a slice of {@link R.color}. */
public final class ThemeColors {
    public static final int background = R.color.background;
    public static final int text = R.color.text;
    public static final int strokeNormal = R.color.stroke_normal;
    public static final int strokeActive = R.color.stroke_active;
    public static final int sectorTarget = R.color.sector_target;
    public static final int sectorActive = R.color.sector_active;
    /**
     * DEFAULT_COLOR names the sector_default colour id.
     */
    public static final int DEFAULT_COLOR = R.color.sector_default;
    public static final int frontHintText = R.color.front_hint_text;
    public static final int backHintText = R.color.back_hint_text;
    public static final int lightToolbarTint = R.color.light_toolbar_tint;
    public static final int progress = R.color.progress;
}
