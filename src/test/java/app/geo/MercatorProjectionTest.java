/*
 * Projects a latitude and longitude onto a square world 256 units wide and back again, checking
 * where the origin lands and that a point survives the round trip.
 */
package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class MercatorProjectionTest {
    @Test
    public void worldPointGoesBackToTheSameLatLng() {
        MercatorProjection projection = new MercatorProjection(256);
        WorldPoint origin = projection.toWorldPoint(new LatLng(0, 0));
        assertEquals(128, origin.x, 1e-9);
        assertEquals(128, origin.y, 1e-9);

        // north lies above the middle of the map, east right of it
        WorldPoint point = projection.toWorldPoint(new LatLng(52.52, 13.405));
        // x grows linearly with longitude: 128 + 256 * 13.405 / 360 is about 137.53.
        assertEquals(128 + 256 * 13.405 / 360, point.x, 1e-9);
        // Smaller y means farther north, so a positive latitude puts y below the middle value 128.
        assertTrue(point.y < 128);
        LatLng back = projection.toLatLng(point);
        assertEquals(52.52, back.latitude, 1e-9);
        assertEquals(13.405, back.longitude, 1e-9);
    }
}
