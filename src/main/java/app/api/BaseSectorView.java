/*
 * Base view that holds the geometry for drawing sectors around an oval. The constructor reads
 * padding and stroke dimensions, setOvalRectF derives enlarged bounds from them, and setNumSectors
 * sets how many degrees each sector spans.
 */
package app.api;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.liveness.DimenIds;

public abstract class BaseSectorView extends View {

    public final Path sectorPath = new Path();

    public final float outerPadding;
    public final float innerPadding;
    public final float strokeWidth;

    public float sectorGap = 1 * 22.5f;
    public int sectorNumber = -1;

    public RectF innerBounds;
    public RectF ovalBounds;
    public RectF sectorBounds;
    public float sectorAngle;

    public BaseSectorView(final Context context) {
        super(context);

        outerPadding = context.getResources().getDimension(DimenIds.outerPadding);
        innerPadding = context.getResources().getDimension(DimenIds.innerPadding);
        strokeWidth = context.getResources().getDimension(DimenIds.strokeWidth);

        // setup runs inside this constructor, before any subclass field initializers have run, so
        // it must not rely on them.
        setup();
    }

    public abstract void setup();

    public int getSectorNumber() {
        return sectorNumber;
    }

    public void setNumSectors(int numSectors) {
        // For 16 sectors this gives 22.5 degrees; 0 gives positive infinity rather than an
        // exception, because the division is done in float.
        this.sectorAngle = 360f / numSectors;
    }

    public void setOvalRectF(RectF ovalRectF) {
        if (ovalRectF == null) {
            this.ovalBounds = null;
            this.innerBounds = null;
            this.sectorBounds = null;
            this.sectorNumber = -1;
            return;
        }

        // Grows the oval by the inner padding plus half the stroke, so with padding 4 and stroke
        // 10 a left edge of 100 becomes 91.
        this.ovalBounds = new RectF(
                ovalRectF.left - innerPadding - strokeWidth / 2,
                ovalRectF.top - innerPadding  - strokeWidth / 2,
                ovalRectF.right + innerPadding  + strokeWidth / 2,
                ovalRectF.bottom + innerPadding  + strokeWidth / 2);

        // Grows outward a further 0.9 stroke widths, taking that 91 to 82.
        this.innerBounds = new RectF(
                this.ovalBounds.left - strokeWidth * 0.9f,
                this.ovalBounds.top - strokeWidth * 0.9f,
                this.ovalBounds.right + strokeWidth * 0.9f,
                this.ovalBounds.bottom + strokeWidth * 0.9f);

        // Same RectF object as ovalBounds, so changing one changes the other.
        this.sectorBounds = this.ovalBounds;
    }

    public void setSectorNumber(int sectorNumber) {
        this.sectorNumber = sectorNumber;
    }
}
