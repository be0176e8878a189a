/*
 * Animator end callback that stops the face area's animation, hides its icon view, then passes the
 * end event on to the wrapped listener.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralnevio.facesdk.view.FaceAreaView;

public final class IconAnimationListener extends AnimatorListenerAdapter {
    public final FaceAreaView faceAreaView;
    public final Animator.AnimatorListener listener;

    public IconAnimationListener(FaceAreaView faceAreaView, Animator.AnimatorListener animatorListener) {
        this.faceAreaView = faceAreaView;
        this.listener = animatorListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.faceAreaView.stopAnimating();
        FaceAreaView.getIconView(this.faceAreaView).setVisibility(View.GONE);
        // The wrapped listener is told last, after stopAnimating has run and the icon view is
        // GONE.
        this.listener.onAnimationEnd(animator);
    }
}
