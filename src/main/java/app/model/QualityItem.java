package app.model;

import facecapture.Attribute;

/** A quality check to run on the face, with the range its value should fall in. */
public class QualityItem {
    public final Attribute attribute;
    public final ValueRange range;
    public final ValueRange defaultRange;

    public QualityItem(Attribute attribute, ValueRange range, ValueRange defaultRange) {
        this.attribute = attribute;
        this.range = range;
        this.defaultRange = defaultRange;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public ValueRange getRange() {
        return range;
    }

    public ValueRange getDefaultRange() {
        return defaultRange;
    }
}
