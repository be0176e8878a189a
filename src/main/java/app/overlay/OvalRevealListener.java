package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

import com.ralnevio.facesdk.view.FaceAreaView;

public final class OvalRevealListener extends AnimatorListenerAdapter {
    public final FaceAreaView faceAreaView;
    public final boolean animate;
    public final RectF startRect;
    public final RectF endRect;
    public final Animator.AnimatorListener listener;

    public OvalRevealListener(Animator.AnimatorListener animatorListener, RectF rectF, RectF rectF2, FaceAreaView faceAreaView, boolean z) {
        this.faceAreaView = faceAreaView;
        this.animate = z;
        this.startRect = rectF;
        this.endRect = rectF2;
        this.listener = animatorListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.animate) {
            FaceAreaView.startOvalAnimation(this.listener, this.startRect, this.endRect, this.faceAreaView);
        } else {
            this.listener.onAnimationEnd(animator);
        }
    }
}
