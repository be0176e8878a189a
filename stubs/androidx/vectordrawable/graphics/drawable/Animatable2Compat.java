// Stand-in for AndroidX Animatable2Compat, only its animation callback:
// onAnimationEnd(drawable) is told when the animation ends.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Drawable;

public interface Animatable2Compat {
    abstract class AnimationCallback {
        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
