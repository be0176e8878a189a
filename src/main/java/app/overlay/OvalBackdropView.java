/*
 * Paints the overlay colour over the whole view except an oval window, outlines the oval, and
 * fades a translucent black backdrop and an icon in or out. fadeIn and fadeOut each cancel both
 * animators before starting their own, so only one fade sets fillPaint's alpha at a time. The
 * update callbacks turn the animated step 1..30 into an alpha and invalidate, and onDraw reads
 * that alpha for both the icon and the backdrop. The oval comes from the inherited ovalRectF;
 * without it, onDraw fills the whole view with the overlay colour.
 */
package app.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import app.compat.DrawableLoader;

import app.liveness.ThemeDrawables;

public final class OvalBackdropView extends BaseOvalView {
    public final Path clipPath = new Path();
    public Paint fillPaint;
    public Drawable iconDrawable;
    public Paint strokePaint;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;

    public OvalBackdropView(Context context) {
        super(context);
        setup();
    }

    private void onFadeInUpdate(ValueAnimator valueAnimator) {
        // Steps 1..30 map linearly to alpha 6..200 using integer division, e.g. step 15 gives
        // 15*200/30 = 100.
        this.fillPaint.setAlpha((((Integer) valueAnimator.getAnimatedValue()).intValue() * 200) / 30);
        invalidate();
    }

    private void onFadeOutUpdate(ValueAnimator valueAnimator) {
        // Mirrors the fade-in: step 1 gives 200-6 = 194 and step 30 gives 0, so the backdrop ends
        // fully transparent.
        this.fillPaint.setAlpha(200 - ((((Integer) valueAnimator.getAnimatedValue()).intValue() * 200) / 30));
        invalidate();
    }

    @Override
    public final void setup() {
        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.BLACK);
        // The backdrop starts invisible, and onDraw skips the icon while alpha is 0.
        this.fillPaint.setAlpha(0);
        this.strokePaint = new Paint();
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(1.0f);
        // fadeIn and onDraw check this for null, so a missing drawable only removes the icon.
        this.iconDrawable = DrawableLoader.getDrawable(getContext(), ThemeDrawables.ic_status_success);
    }

    /**
     * With transparent true, the alpha carried in color is kept; otherwise the colour is forced
     * opaque.
     */
    public final void setOverlayColor(int color, boolean transparent) {
        this.strokePaint.setColor(color);
        if (!transparent) {
            this.strokePaint.setAlpha(255);
        }
        invalidate();
    }

    public final void fadeIn(RectF rectF) {
        // A null rect leaves any running fade and the current alpha as they are.
        if (rectF == null) {
            return;
        }
        if (this.fadeInAnimator != null) {
            this.fadeInAnimator.cancel();
            this.fadeInAnimator = null;
        }
        if (this.fadeOutAnimator != null) {
            this.fadeOutAnimator.cancel();
            this.fadeOutAnimator = null;
        }
        if (this.iconDrawable != null) {
            // The icon is stretched to the given rect, with its edges truncated to whole pixels.
            this.iconDrawable.setBounds((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
        this.fadeInAnimator = ValueAnimator.ofInt(1, 30);
        this.fadeInAnimator.setDuration(250);
        this.fadeInAnimator.setInterpolator(new DecelerateInterpolator());
        this.fadeInAnimator.addUpdateListener(this::onFadeInUpdate);
        this.fadeInAnimator.start();
    }

    public final int getOverlayColor() {
        return this.strokePaint.getColor();
    }

    public final void fadeOut() {
        if (this.fadeInAnimator != null) {
            this.fadeInAnimator.cancel();
            this.fadeInAnimator = null;
        }
        if (this.fadeOutAnimator != null) {
            this.fadeOutAnimator.cancel();
            this.fadeOutAnimator = null;
        }
        // This fade starts near alpha 194 whatever alpha a cancelled fade-in had reached.
        this.fadeOutAnimator = ValueAnimator.ofInt(1, 30);
        this.fadeOutAnimator.setDuration(100);
        this.fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
        this.fadeOutAnimator.addUpdateListener(this::onFadeOutUpdate);
        this.fadeOutAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline and icon are drawn before the clip, so the icon shows inside the oval
        // window.
        if (getOvalRectF() != null) {
            // Inverse fill type: the path covers everything outside the oval
            this.clipPath.reset();
            this.clipPath.addOval(getOvalRectF(), Path.Direction.CW);
            this.clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawOval(getOvalRectF(), this.strokePaint);
            if (this.fillPaint.getAlpha() > 0) {
                if (this.iconDrawable != null) {
                    this.iconDrawable.setAlpha(this.fillPaint.getAlpha());
                    this.iconDrawable.draw(canvas);
                }
            }
            // After this clip, drawing only reaches outside the oval, so the fill below leaves the
            // window and icon uncovered.
            canvas.clipPath(this.clipPath);
        }
        // With no oval there is no clip, and the overlay colour fills the whole view.
        canvas.drawColor(this.strokePaint.getColor());
        if (getOvalRectF() != null) {
            // the translucent backdrop goes over the overlay colour
            canvas.drawPath(this.clipPath, this.fillPaint);
        }
    }
}
