package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ralnevio.facesdk.view.FaceAreaView;

import app.api.SectorView;

import java.util.List;

public final class StageListener extends AnimatorListenerAdapter {
    public final FaceAreaView faceAreaView;

    public StageListener(FaceAreaView faceAreaView) {
        this.faceAreaView = faceAreaView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        FaceAreaView.t(this.faceAreaView).setOvalRectF(FaceAreaView.r(this.faceAreaView));
        for (SectorView sectorView : (List<SectorView>) FaceAreaView.v(this.faceAreaView)) {
            sectorView.setVisibility(0);
            sectorView.setOvalRectF(FaceAreaView.r(this.faceAreaView));
        }
    }
}
