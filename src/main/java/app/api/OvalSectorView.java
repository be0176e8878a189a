/*
 * Draws an oval outline with one filled ring sector just outside it. setOvalRectF recomputes the
 * sector's outer bounds as the oval plus outerPadding. setSectorNumber places the sector,
 * animating it from the previous sector over 500 ms unless no sector was set before.
 */
package app.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

public final class OvalSectorView extends BaseSectorView {
    public Paint fillPaint, strokePaint;

    public float sweepAngle;

    public OvalSectorView(Context context) {
        super(context);
        setup();
    }

    @Override
    public final void setup() {
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ovalBounds == null) return;
        sectorPath.reset();

        // The path runs forward along the outer bounds and then back along the inner bounds,
        // enclosing a ring segment sectorAngle degrees wide.
        sectorPath.arcTo(sectorBounds, sweepAngle, sectorAngle);
        sectorPath.arcTo(innerBounds, sweepAngle + sectorAngle, -sectorAngle);
        canvas.drawPath(sectorPath, fillPaint);

        canvas.drawOval(ovalBounds, strokePaint);
    }

    @Override
    public void setOvalRectF(RectF bounds) {
        super.setOvalRectF(bounds);

        if (ovalBounds == null) return;
        float padding = outerPadding;
        sectorBounds = new RectF(ovalBounds.left - padding, ovalBounds.top - padding,
                ovalBounds.right + padding, ovalBounds.bottom + padding);
    }

    public void setTargetSectorColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOvalColor(int color) {
        strokePaint.setColor(color);
    }

    @Override
    public void setSectorNumber(int number) {
        int prevSectorNumber = this.sectorNumber;
        super.setSectorNumber(number);
        // A previous number of -1 means no sector has been placed yet, so the angle is set at once
        // without animation.
        if (prevSectorNumber == -1) {
            sweepAngle = -sectorAngle * number + sectorGap;
            return;
        }

        float start = -sectorAngle * prevSectorNumber + sectorGap;
        // Angles become more negative as the number grows. For example, with sectorAngle 45 and
        // gap 0, moving from sector 1 to 3 gives start -45 and sweep -90.
        float sweep = -sectorAngle * number + sectorGap - start;

        ValueAnimator animator = ValueAnimator.ofInt(1, 60);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> updateSweep(start, sweep, animation));
        animator.start();
    }

    private void updateSweep(float start, float sweep, ValueAnimator animation) {
        float animated = (Integer) animation.getAnimatedValue();
        // The animator counts from 1 to 60, so dividing by 60 gives the fraction of the sweep
        // covered. At 60 the angle lands exactly on start plus sweep.
        sweepAngle = start + (sweep * animated) / 60;
        this.invalidate();
    }
}
