/*
 * Deprecated Point subtype that only forwards its x and y to the base constructor.
 */
package app.geo;

@Deprecated
public class WorldPoint extends app.geometry.Point {
    public WorldPoint(double x, double y) {
        super(x, y);
    }
}
