/*
 * When an animation ends, gives the face area's oval rect to its main sector view and to each
 * listed sector view, and makes the listed ones visible.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralnevio.facesdk.view.FaceAreaView;

import app.api.SectorView;

public final class StageListener extends AnimatorListenerAdapter {
    public final FaceAreaView faceAreaView;

    public StageListener(FaceAreaView faceAreaView) {
        this.faceAreaView = faceAreaView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The oval is read when the animation ends, so it reflects changes made while it ran.
        FaceAreaView.getSectorView(this.faceAreaView).setOvalRectF(FaceAreaView.getOvalRect(this.faceAreaView));
        for (SectorView sectorView : FaceAreaView.getSectorViews(this.faceAreaView)) {
            sectorView.setVisibility(View.VISIBLE);
            sectorView.setOvalRectF(FaceAreaView.getOvalRect(this.faceAreaView));
        }
    }
}
