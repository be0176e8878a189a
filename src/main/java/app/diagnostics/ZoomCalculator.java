package app.diagnostics;

import app.camera2.CameraFragmentBase;

import java.util.List;

public final class ZoomCalculator {
    // Index of the camera's zoom level (in percent) nearest to the zoom factor
    public static int computeZoomIndex(CameraFragmentBase fragment, float zoomFactor) {
        List<Integer> zoomLevels = fragment.getZoomLevels();
        int best = 0;
        if (zoomLevels == null) {
            return best;
        }
        float target = zoomFactor * 100.0F;
        for (int i = 1; i < zoomLevels.size(); i++) {
            if (Math.abs(zoomLevels.get(i) - target) < Math.abs(zoomLevels.get(best) - target)) {
                best = i;
            }
        }
        return best;
    }
}
