/*
 * A QualityItem for an attribute and value range that also carries a boxed, possibly null,
 * background match colour, passing null to the parent.
 */
package app.model;

import facecapture.Attribute;

/** A quality check against a background colour. */
public final class ColorQualityItem extends QualityItem {
    public final Long backgroundMatchColor;

    public ColorQualityItem(Attribute attribute, ValueRange range, Long backgroundMatchColor) {
        super(attribute, range, null);
        this.backgroundMatchColor = backgroundMatchColor;
    }

    public Long getBackgroundMatchColor() {
        return backgroundMatchColor;
    }
}
