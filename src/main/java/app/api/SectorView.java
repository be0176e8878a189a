/*
 * Draws one ring sector whose outward thickness grows with a progress value. setProgress animates
 * the outer bounds from the old progress to the new one over 100 ms. setState fades the view in
 * for state 0 or out for state 1 and picks the fill color. onDraw paints only while state is not 1
 * and the outer bounds differ from the inner ones, taking the sector angle from sectorNumber,
 * sectorAngle and sectorGap.
 */
package app.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import app.liveness.Sdk;
import app.liveness.ThemeColors;

public final class SectorView extends BaseSectorView {
    public Paint paint;

    public float progress;

    public boolean selected;

    public int color;

    /**
     * Starts at 1, which onDraw treats as hidden.
     */
    public int state = 1;

    public SectorView(Context context) {
        super(context);
    }

    @Override
    public final void setup() {
        paint = new Paint();
        paint.setColor(getResources().getColor(ThemeColors.DEFAULT_COLOR));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    public void setProgress(float progress) {
        Sdk.getInstance().logger.logDebug("Progress in view: " + progress + " prev progress: " + this.progress + " sector: " + sectorNumber + " alpha: " + this.getAlpha());
        float prev = this.progress;
        this.progress = progress;

        // Without inner bounds, the new progress is only stored; setState later reads it when it
        // rebuilds the outer bounds.
        if (innerBounds == null) return;

        float diff = this.progress - prev;

        ValueAnimator animator = ValueAnimator.ofInt(1, 60);
        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> updateArc(prev, diff, animation));
        animator.start();
    }

    public final void updateArc(float prev, float diff, ValueAnimator animation) {
        float animated = (Integer) animation.getAnimatedValue();
        // Padding moves from prev toward prev plus diff. For example, with outerPadding 20, prev 0
        // and diff 0.5, frame 30 gives 20 * 0.25 = 5.
        float padding = outerPadding * (prev + diff * animated / 60);
        sectorBounds = new RectF(innerBounds.left - padding, innerBounds.top - padding,
                innerBounds.right + padding, innerBounds.bottom + padding);
        this.invalidate();
    }

    public final void setState(int state, boolean selected) {
        this.selected = selected;
        Sdk.getInstance().logger.logDebug("Set state: " + state + " is target: " + selected + " sector: " + sectorNumber);
        this.state = state;
        this.clearAnimation();
        switch (state) {
            case 0: {
                this.animate().alpha(1.0f).setDuration(500);
                if (innerBounds != null) {
                    // Only the selected sector takes the custom color; the others use the theme
                    // default.
                    paint.setColor(selected ? color : getResources().getColor(ThemeColors.DEFAULT_COLOR));
                    float padding = outerPadding * progress;
                    sectorBounds = new RectF(innerBounds.left - padding, innerBounds.top - padding,
                            innerBounds.right + padding, innerBounds.bottom + padding);
                }
                break;
            }
            case 1: {
                this.animate().alpha(0).setDuration(250);
                if (innerBounds != null) {
                    paint.setColor(getResources().getColor(ThemeColors.DEFAULT_COLOR));
                }
                break;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Equal bounds mean zero progress, so a sector with no thickness is skipped.
        if (innerBounds != null && !innerBounds.equals(sectorBounds)
                && state != 1) {
            sectorPath.reset();
            float startAngle = -sectorAngle * sectorNumber + sectorGap;
            float sweepAngle = sectorAngle;
            sectorPath.arcTo(sectorBounds, startAngle, sweepAngle);
            sectorPath.arcTo(innerBounds, startAngle + sectorAngle, -sectorAngle);
            canvas.drawPath(sectorPath, paint);
        }
    }

    public final void resetView() {
        Sdk.getInstance().logger.logDebug("Reset sector view");
        paint.setColor(getResources().getColor(ThemeColors.DEFAULT_COLOR));
        // Alpha and state change at once, while progress animates back to 0 through setProgress
        // when inner bounds exist.
        this.setAlpha(0);
        this.setProgress(0);
        this.state = 1;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(selected ? color : getResources().getColor(ThemeColors.DEFAULT_COLOR));
    }
}
