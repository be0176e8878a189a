package app.geo;

import com.google.android.gms.maps.model.LatLng;

/**
 * A projection that uses the Mercator projection for the world.
 */
public class MercatorProjection {
    public final double scale;

    /**
     * Generate a Mercator projection with the area for the world as (0, 0) to (scale, scale).
     *
     * @param scale The scale for the world map.
     */
    public MercatorProjection(double scale) {
        this.scale = scale;
    }

    /**
     * Transform a world coordinate into a LatLng point.
     *
     * @param point The world coordinate.
     * @return The latitude, longitude point.
     */
    public LatLng toLatLng(app.geometry.Point point) {
        // Inverse of toWorldPoint. The centre (scale/2, scale/2) gives exp(0) = 1 and atan(1) * 2
        // = 90 degrees, so it maps to (0, 0); x = 0 maps to longitude -180.
        return new LatLng(90.0d - Math.toDegrees(Math.atan(Math.exp((-(0.5d - (point.y / scale))) * 2.0d * Math.PI)) * 2.0d), 360.0d * ((point.x / scale) - 0.5d));
    }

    /**
     * Transform a LatLng point into a world coordinate.
     *
     * @param latLng The latitude, longitude point.
     * @return The world coordinate.
     */
    public WorldPoint toWorldPoint(LatLng latLng) {
        // Longitude -180 gives x = 0, 0 gives 0.5 and 180 gives 1, before scaling.
        double x = (latLng.longitude / 360.0d) + 0.5d;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        // At latitude +90 or -90 the sine is 1 or -1, so the log is infinite and y has no finite
        // value.
        double log = 0.5d * Math.log((sin + 1.0d) / (1.0d - sin));
        // The sign is flipped so that y grows southward: the equator is at scale/2 and northern
        // points get smaller y.
        return new WorldPoint(x * this.scale, ((log / (-2 * Math.PI)) + 0.5d) * this.scale);
    }
}
