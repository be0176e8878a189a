/*
 * Draws a progress ring as four quarter arcs around an inflated oval, with gaps that shrink as
 * progress grows. setProgress animates progress from its current value to the target over 100 ms
 * in 60 steps, and onDraw turns progress into gap size. A pulse animation starts 4 s after
 * construction through the handler, and the easingInOut flag keeps start and stop from running
 * twice. Nothing is drawn until setOvalRectF gives a non-null rect.
 */
package app.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import app.liveness.AnimIds;
import app.liveness.DimenIds;
import app.liveness.Sdk;

public final class OvalBorderView extends View {
    public final Path arcPath = new Path();
    public Paint arcPaint;
    public boolean easingInOut;
    /**
     * At 0 each arc sweeps 50 degrees; at 1 the arcs join into a full ring.
     */
    public float progress = 0.0f;
    public final Handler handler = new Handler();
    public RectF progressRect;
    public RectF ovalRect;
    /**
     * Read once from a dimension resource; it is extra space between the stroked oval and the
     * ring.
     */
    public final float ovalPadding;

    public OvalBorderView(Context context) {
        super(context);
        this.ovalPadding = context.getResources().getDimension(DimenIds.borderPadding);
        initPaint();
    }

    public final void initPaint() {
        this.arcPaint = new Paint();
        this.arcPaint.setStrokeWidth(getResources().getDimension(DimenIds.borderStrokeWidth));
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint.setAntiAlias(true);
        // Starts the pulse by itself 4 s after the paint is built, unless it is already running.
        this.handler.postDelayed(this::startEaseInOut, 4000L);
    }

    public final void updateProgress(float start, float delta, ValueAnimator animation) {
        // Linear steps over 1..60, e.g. start 0.2, delta 0.6, step 30 gives 0.2 + 30*0.6/60 = 0.5;
        // step 60 reaches the target.
        this.progress = start + ((((float) ((Integer) animation.getAnimatedValue()).intValue()) * delta) / 60.0f);
        invalidate();
    }

    /**
     * Grows the rect by half the stroke on each side, e.g. width 8 adds 4, and sets the stroke
     * width even when rect is null.
     */
    public final void setRingBounds(RectF rectF, float strokeWidth) {
        if (rectF != null) {
            float halfThickness = strokeWidth / 2;
            this.progressRect = new RectF(rectF.left - halfThickness, rectF.top - halfThickness, rectF.right + halfThickness, rectF.bottom + halfThickness);
        }
        this.arcPaint.setStrokeWidth(strokeWidth);
    }

    public final void startEaseInOut() {
        // The flag stops the delayed post and explicit calls from restarting the animation.
        if (this.easingInOut) {
            return;
        }
        this.easingInOut = true;
        Sdk.getInstance().logger.log("startEaseInOutAnimation");
        startAnimation(AnimationUtils.loadAnimation(getContext(), AnimIds.easeInOut));
    }

    public final void stopEaseInOut() {
        if (!this.easingInOut) {
            return;
        }
        this.easingInOut = false;
        Sdk.getInstance().logger.log("stopEaseInOutAnimation");
        clearAnimation();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.ovalRect == null) {
            return;
        }
        this.arcPath.reset();
        // Four quarter arcs whose gaps close as progress approaches 1
        float gap = 20.0f - (this.progress * 20.0f);
        for (int i = 0; i < 4; ++i) {
            float startAngle = ((float) i) * 90.0f;
            // With progress 0.5 the gap is 10, so the arcs span 10-80, 100-170, 190-260 and
            // 280-350 degrees.
            this.arcPath.addArc(this.ovalRect, startAngle + gap, 90.0f - (2.0f * gap));
        }
        canvas.drawPath(this.arcPath, this.arcPaint);
    }

    public void setBorderColor(int color) {
        this.arcPaint.setColor(color);
    }

    /**
     * The ring is the rect grown by half the current stroke, then by ovalPadding, e.g. stroke 6
     * and padding 10 add 13 per side. Progress resets to 0, and a null rect clears the oval, which
     * stops drawing.
     */
    public void setOvalRectF(RectF rectF) {
        RectF rectF2 = null;
        if (rectF != null) {
            float strokeWidth = this.arcPaint.getStrokeWidth();
            float halfStroke = strokeWidth / 2;
            this.progressRect = new RectF(rectF.left - halfStroke, rectF.top - halfStroke, rectF.right + halfStroke, rectF.bottom + halfStroke);
            this.progress = 0.0f;
            RectF rectF3 = this.progressRect;
            rectF2 = new RectF(rectF3.left - this.ovalPadding, rectF3.top - this.ovalPadding, rectF3.right + this.ovalPadding, rectF3.bottom + this.ovalPadding);
        }
        this.ovalRect = rectF2;
    }

    public void setProgress(float f) {
        Sdk.getInstance().logger.log("Progress: " + f);
        // The start is captured now, so a new call continues from wherever an earlier animation
        // has reached.
        float start = this.progress;
        float delta = f - start;
        ValueAnimator ofInt = ValueAnimator.ofInt(1, 60);
        ofInt.setDuration(100);
        ofInt.setInterpolator(new DecelerateInterpolator());
        ofInt.addUpdateListener(animation -> updateProgress(start, delta, animation));
        ofInt.start();
    }
}
