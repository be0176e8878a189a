/*
 * End callback for an oval animation. When returnToStart is true it starts another oval animation
 * with the same listener and rects. Otherwise it passes the end event straight on.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

import com.ralnevio.facesdk.view.FaceAreaView;

public final class OvalRevealListener extends AnimatorListenerAdapter {
    public final FaceAreaView faceAreaView;
    public final boolean returnToStart;
    public final RectF startRect;
    public final RectF endRect;
    public final Animator.AnimatorListener listener;

    public OvalRevealListener(Animator.AnimatorListener animatorListener, RectF startRect, RectF endRect, FaceAreaView faceAreaView, boolean returnToStart) {
        this.faceAreaView = faceAreaView;
        this.returnToStart = returnToStart;
        this.startRect = startRect;
        this.endRect = endRect;
        this.listener = animatorListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.returnToStart) {
            // Here the listener is not notified; it is handed to startOvalAnimation instead.
            FaceAreaView.startOvalAnimation(this.listener, this.startRect, this.endRect, this.faceAreaView);
        } else {
            this.listener.onAnimationEnd(animator);
        }
    }
}
