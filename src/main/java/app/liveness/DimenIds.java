/*
 * Short aliases for the overlay's dimension resource ids: border, sector and oval sizes and the
 * camera layout offset. Each value is an R.dimen id, not a size; resolve it through Resources.
 */
package app.liveness;

/** The overlay's sizes: a slice of {@link R.dimen}. */
public final class DimenIds {
    public static final int borderPadding = R.dimen.border_padding;
    public static final int borderStrokeWidth = R.dimen.border_stroke_width;
    public static final int innerPadding = R.dimen.sector_inner_padding;
    public static final int outerPadding = R.dimen.sector_outer_padding;
    public static final int strokeWidth = R.dimen.sector_stroke_width;
    public static final int ovalThickness = R.dimen.oval_thickness;
    public static final int ovalActiveThickness = R.dimen.oval_active_thickness;
    public static final int cameraLayoutOffset = R.dimen.camera_layout_offset;
}
