package app.liveness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Frees the capture screen for the next face message once the face area animation ends. */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final FaceCaptureActivity2 activity;

    public AnimationEndListener(FaceCaptureActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FaceCaptureActivity2.resetBusy(activity);
    }
}
