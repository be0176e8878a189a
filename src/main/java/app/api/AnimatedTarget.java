package app.api;

import android.graphics.drawable.Drawable;

public final class AnimatedTarget extends o1.b_2 {
    public final AnimatedIconView animation;

    public AnimatedTarget(AnimatedIconView animation) {
        this.animation = animation;
    }

    @Override
    public void b(Drawable drawable) {
        super.b(drawable);
        AnimatedIconView.getAnimation(animation).start();
    }
}
