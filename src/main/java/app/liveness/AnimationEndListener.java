package app.liveness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Frees the capture screen for the next face message once the face area animation ends. */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final BaseCaptureActivity activity;

    public AnimationEndListener(BaseCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Also runs after a cancel, since Android calls onAnimationEnd then too.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        BaseCaptureActivity.resetBusy(activity);
    }
}
