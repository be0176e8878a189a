/*
 * A pair of bounds for a quality value. Either bound may be null, because both are boxed Doubles.
 */
package app.model;

public final class ValueRange {
    public final Double min;
    public final Double max;

    public ValueRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }
}
