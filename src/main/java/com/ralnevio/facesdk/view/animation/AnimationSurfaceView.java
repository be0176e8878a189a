/*
 * Draws a ring split into numSectors equal arcs and marks one of them. showSector and hideSectors
 * update the state and then redraw at once through drawGuide. A sector of -1 means there is
 * nothing to show, and no drawing happens while the surface is not valid.
 */
package com.ralnevio.facesdk.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

/** The surface the capture screen draws its sector guide on: the sector the face should turn to. */
public class AnimationSurfaceView extends SurfaceView {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int numSectors;
    /**
     * -1 hides the guide. Values from 0 up select an arc.
     */
    public int sector = -1;
    public boolean showOval;

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setNumSectors(int numSectors) {
        this.numSectors = numSectors;
    }

    public void showSector(int sector, boolean showOval) {
        this.sector = sector;
        this.showOval = showOval;
        drawGuide();
    }

    public void hideSectors() {
        sector = -1;
        drawGuide();
    }

    public void stopAnimation() {
        hideSectors();
    }

    // the oval's outline, and the arc of the sector to turn to
    public void drawGuide() {
        Surface surface = getHolder().getSurface();
        // lockCanvas is only tried on a valid surface, and it can still return null, so both cases
        // end without drawing.
        Canvas canvas = surface != null && surface.isValid() ? getHolder().lockCanvas() : null;
        if (canvas == null) {
            return;
        }
        // Clears the whole surface to transparent so the previous arc does not remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        RectF oval = new RectF(0, 0, getWidth(), getHeight());
        // The oval outline is drawn only while a sector is shown.
        if (showOval && sector >= 0) {
            canvas.drawOval(oval, paint);
        }
        if (sector >= 0 && numSectors > 0) {
            // For example, 8 sectors give a 45-degree sweep, and sector 2 starts at 2*45-90 = 0
            // degrees. The -90 moves sector 0 from three o'clock up to twelve o'clock.
            float sweep = 360f / numSectors;
            canvas.drawArc(oval, sector * sweep - 90, sweep, false, paint);
        }
        // Posts the frame. Every canvas that lockCanvas returns must be released by this call.
        getHolder().unlockCanvasAndPost(canvas);
    }
}
