/*
 * Binds the capture screen layout. inflate builds the view tree from LayoutIds.capture with no
 * parent, then looks up each required child by id in a fixed nested order. It either returns a
 * binding that holds typed references or throws NullPointerException naming the first id it
 * couldn't find. The result panel's sub-tree is bound through HintPanelBinding.bind, so a view
 * missing inside the panel fails there instead. The inflated root is stored as both rootLayout and
 * buttonsLayout, and the caller must attach it to the screen itself.
 */
package app.api;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.liveness.LayoutIds;
import app.liveness.ViewIds;

import com.ralnevio.facesdk.view.FaceAreaView;
import com.ralnevio.facesdk.view.animation.AnimationSurfaceView;

/**
 * Every field is non-null once inflate returns, because inflate throws on the first missing view.
 */
public final class CaptureLayoutBinding {
    public final AnimationSurfaceView animationView;
    public final ConstraintLayout bottomLayout;
    /**
     * Same object as rootLayout, because inflate passes the inflated root for both.
     */
    public final ConstraintLayout buttonsLayout;
    public final ConstraintLayout contentLayout;
    public final FaceAreaView faceAreaView;
    public final LinearLayout infoLayout;
    public final FrameLayout messageFrame;
    public final FrameLayout overlayFrame;
    public final FrameLayout progressFrame;
    public final ConstraintLayout rootLayout;
    public final HintPanelBinding resultPanel;
    public final ConstraintLayout topLayout;

    /**
     * Parameters arrive in a different order from the field declarations, and several share a type
     * (five ConstraintLayouts, three FrameLayouts), so a swapped argument still compiles; a new
     * view must be added to this signature and to the single call in inflate at matching
     * positions.
     */
    public CaptureLayoutBinding(ConstraintLayout constraintLayout, AnimationSurfaceView animationSurfaceView, ConstraintLayout constraintLayout2, FrameLayout frameLayout, ConstraintLayout constraintLayout3, LinearLayout linearLayout, FaceAreaView faceAreaView, HintPanelBinding hintPanelBinding, FrameLayout frameLayout2, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, FrameLayout frameLayout3) {
        this.rootLayout = constraintLayout;
        this.animationView = animationSurfaceView;
        this.contentLayout = constraintLayout2;
        this.progressFrame = frameLayout;
        this.buttonsLayout = constraintLayout3;
        this.infoLayout = linearLayout;
        this.faceAreaView = faceAreaView;
        this.resultPanel = hintPanelBinding;
        this.messageFrame = frameLayout2;
        this.bottomLayout = constraintLayout4;
        this.topLayout = constraintLayout5;
        this.overlayFrame = frameLayout3;
    }

    public static CaptureLayoutBinding inflate(LayoutInflater layoutInflater) {
        // Holds the id of the view whose lookup failed, so the matching throw can name it.
        int i;
        // No parent is given and nothing is attached, so the caller must add the returned root to
        // its own container.
        View inflate = layoutInflater.inflate(LayoutIds.capture, null, false);
        // Each lookup is nested inside the previous check, and the first null jumps to its throw;
        // if both contentLayout and topLayout were missing, the message would name contentLayout
        // only.
        AnimationSurfaceView animationSurfaceView = (AnimationSurfaceView) ViewBindings.findChildViewById(inflate, ViewIds.animationView);
        if (animationSurfaceView != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(inflate, ViewIds.contentLayout);
            if (constraintLayout != null) {
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(inflate, ViewIds.progressFrame);
                if (frameLayout != null) {
                    // The root view doubles as the buttons layout
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) inflate;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, ViewIds.infoLayout);
                    if (linearLayout != null) {
                        // infoText must exist, but no reference is kept, so the binding has no
                        // field for it.
                        if (((TextView) ViewBindings.findChildViewById(inflate, ViewIds.infoText)) != null) {
                            FaceAreaView faceAreaView = (FaceAreaView) ViewBindings.findChildViewById(inflate, ViewIds.faceAreaView);
                            if (faceAreaView != null) {
                                // The panel gets its own sub-binding, and HintPanelBinding.bind
                                // throws its own NullPointerException for a view missing inside it
                                // before the remaining lookups here run.
                                View findChildViewById = ViewBindings.findChildViewById(inflate, ViewIds.resultPanel);
                                if (findChildViewById != null) {
                                    HintPanelBinding bind = HintPanelBinding.bind(findChildViewById);
                                    FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(inflate, ViewIds.messageFrame);
                                    if (frameLayout2 != null) {
                                        ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(inflate, ViewIds.bottomLayout);
                                        if (constraintLayout3 != null) {
                                            ConstraintLayout constraintLayout4 = (ConstraintLayout) ViewBindings.findChildViewById(inflate, ViewIds.topLayout);
                                            if (constraintLayout4 != null) {
                                                FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(inflate, ViewIds.overlayFrame);
                                                if (frameLayout3 != null) {
                                                    // The inflated root is passed twice, in the
                                                    // rootLayout and buttonsLayout positions; argument
                                                    // positions follow the constructor signature, not
                                                    // the field order.
                                                    return new CaptureLayoutBinding(constraintLayout2, animationSurfaceView, constraintLayout, frameLayout, constraintLayout2, linearLayout, faceAreaView, bind, frameLayout2, constraintLayout3, constraintLayout4, frameLayout3);
                                                }
                                                // Each failure branch sets i to the id that came
                                                // back null and throws; getResourceName turns the id
                                                // into a readable resource name and throws
                                                // Resources.NotFoundException itself if the id is
                                                // unknown.
                                                i = ViewIds.overlayFrame;
                                                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                                            }
                                            i = ViewIds.topLayout;
                                            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                                        }
                                        i = ViewIds.bottomLayout;
                                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                                    }
                                    i = ViewIds.messageFrame;
                                    throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                                }
                                i = ViewIds.resultPanel;
                                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                            }
                            i = ViewIds.faceAreaView;
                            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                        }
                        i = ViewIds.infoText;
                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                    }
                    i = ViewIds.infoLayout;
                    throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                }
                i = ViewIds.progressFrame;
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
            }
            i = ViewIds.contentLayout;
            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
        }
        i = ViewIds.animationView;
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Root view the caller attaches to the screen; it is the same object as buttonsLayout.
     */
    public final ConstraintLayout getRootLayout() {
        return this.rootLayout;
    }
}
