/*
 * Draws an icon over the sector view. When idle it shows a static drawable inside the oval bounds;
 * while animating it shows an animated drawable inside the bounds the caller supplies; after a
 * failure it shows an error drawable. The failed flag is set by loadDrawables or setAnimating on
 * any exception, and nothing here clears it, so onDraw keeps using the fallback branch from then
 * on. setAnimating(true, bounds) with non-null bounds is what makes the animation appear.
 */
package app.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.compat.DrawableLoader;
import app.drawable.AnimatedDrawable;
import app.liveness.Sdk;
import app.liveness.ThemeDrawables;

public final class AnimatedIconView extends BaseSectorView {

    public Drawable staticDrawable;

    public AnimatedDrawable animation;

    public Drawable errorDrawable;

    public boolean failed = false;

    public RectF bounds;

    public AnimatedIconView(Context context) {
        super(context);
        loadDrawables(context);
    }

    public static AnimatedDrawable getAnimation(AnimatedIconView view) {
        return view.animation;
    }

    @Override
    public final void setup() {
    }

    public final void loadDrawables(Context context) {
        try {
            staticDrawable = DrawableLoader.getDrawable(getContext(), ThemeDrawables.STATIC_ICON);
            animation = AnimatedDrawable.create(context, ThemeDrawables.ANIMATION_ICON);
            errorDrawable = DrawableLoader.getDrawable(getContext(), ThemeDrawables.ERROR_ICON);
        } catch (Exception e) {
            Sdk.getInstance().logger.logError(e);
            failed = true;
        }
    }

    public final void setAnimating(boolean animating, RectF bounds) {
        // Bounds are kept only while animating. Clearing them on stop makes onDraw fall back to
        // the static icon in the oval bounds.
        this.bounds = animating ? bounds : null;

        if (animation != null && !failed) {

            try {
                if (animating) {
                    // A new AnimatedTarget callback is registered on each start, and stopping
                    // clears all animation callbacks.
                    animation.registerCallback(new AnimatedTarget(this));
                    animation.start();
                } else {
                    animation.stop();
                    animation.clearAnimationCallbacks();
                }
            } catch (Exception e) {
                Sdk.getInstance().logger.logError(e);
                failed = true;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (failed) {
                // After a failure, the error icon is drawn in the animation bounds if they are
                // set; otherwise the static icon is drawn in the oval bounds.
                if (bounds != null && errorDrawable != null) {
                    errorDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                    errorDrawable.draw(canvas);
                } else if (ovalBounds != null && staticDrawable != null) {
                    staticDrawable.setBounds((int) ovalBounds.left, (int) ovalBounds.top, (int) ovalBounds.right, (int) ovalBounds.bottom);
                    staticDrawable.draw(canvas);
                }
                return;
            }
        } catch (Exception e) {
            Sdk.getInstance().logger.logError(e);
        }
        try {
            if (bounds != null && animation != null) {
                animation.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                animation.draw(canvas);
                // Invalidating after every animated frame schedules the next draw, which keeps the
                // animation advancing for as long as bounds are set.
                this.invalidate();
            } else if (ovalBounds != null && staticDrawable != null) {
                staticDrawable.setBounds((int) ovalBounds.left, (int) ovalBounds.top, (int) ovalBounds.right, (int) ovalBounds.bottom);
                staticDrawable.draw(canvas);
            }
        } catch (Exception e) {
            Sdk.getInstance().logger.logError(e);
        }
    }
}
