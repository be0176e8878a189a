/*
 * Animation callback that, whenever an observed drawable's animation ends, starts the animation
 * obtained from AnimatedIconView.getAnimation for the held view, so playback repeats.
 */
package app.api;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class AnimatedTarget extends Animatable2Compat.AnimationCallback {
    public final AnimatedIconView animation;

    public AnimatedTarget(AnimatedIconView animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        AnimatedIconView.getAnimation(animation).start();
    }
}
