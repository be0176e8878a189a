/*
 * Draws a wrapped drawable whose alpha a ValueAnimator takes from opaque to transparent and back
 * over one second, redrawing on each update. start and stop drive the animator. The stopped flag
 * keeps the registered callbacks from hearing about runs ended by stop, because cancel also
 * reports an end.
 */
package app.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;

/**
 * An animated icon: the drawable of a resource fading out and back in once per run. The registered
 * callbacks hear when a run ends (not when it is stopped).
 */
public final class AnimatedDrawable extends Drawable implements Animatable {
    public final Drawable frame;
    /**
     * The alpha values of one run: fully opaque, then transparent, then opaque again.
     */
    public final ValueAnimator animator = ValueAnimator.ofInt(255, 0, 255);
    public final ArrayList<Animatable2Compat.AnimationCallback> callbacks = new ArrayList<>();
    public boolean stopped;

    public AnimatedDrawable(Drawable frame) {
        this.frame = frame;
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> invalidateSelf());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel also calls onAnimationEnd, so a run ended by stop returns
                // here without telling the callbacks.
                if (stopped) return;
                // Iterates over a copy, so a callback may register or clear callbacks while it is
                // being told without breaking the loop.
                for (Animatable2Compat.AnimationCallback callback : new ArrayList<>(callbacks)) callback.onAnimationEnd(AnimatedDrawable.this);
            }
        });
    }

    public static AnimatedDrawable create(Context context, int id) {
        return new AnimatedDrawable(context.getDrawable(id));
    }

    public void registerCallback(Animatable2Compat.AnimationCallback callback) {
        callbacks.add(callback);
    }

    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public void start() {
        stopped = false;
        animator.start();
    }

    @Override
    public void stop() {
        stopped = true;
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        frame.setBounds(getBounds());
        // ofInt yields a boxed Integer, which is cast back and used as the frame's alpha for this
        // draw.
        frame.setAlpha((Integer) animator.getAnimatedValue());
        frame.draw(canvas);
    }

    /**
     * Alpha set from outside is ignored; only the animator sets the frame's alpha.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
