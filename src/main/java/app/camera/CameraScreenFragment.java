/*
 * Concrete camera screen that binds the base fragment to a fixed layout and view ids, and restyles
 * its toolbar and hint for the torch state. Each find* override caches the view in its own *2
 * field and returns it, so the base and this class hold the same view. onTorchStateChanged picks a
 * tint from the style and applies it to the close, switch and light buttons, then recolors the
 * hint label and replaces its background. setTorchOn also swaps the light button drawable after
 * forwarding to the host.
 */
package app.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import liveness.Layouts;
import app.liveness.ThemeDrawables;
import liveness.ViewIds;

import facecapture.ScreenElementKey;
import facecapture.ScreenTextKey;
import facecapture.ScreenThemeKey;

import app.ui.theme.ThemeStyler;

import androidx.core.content.ContextCompat;

public class CameraScreenFragment extends CameraBaseFragment {

    public View lightButton2;
    public View closeButton2;
    public View switchButton2;
    public TextView hintLabel2;

    @Override
    public int getLayoutId() {
        return Layouts.cameraScreen;
    }

    @Override
    public View findCancelButton(View root) {
        this.closeButton2 = root.findViewById(ViewIds.closeButton);
        return this.closeButton2;
    }

    @Override
    public View findSwitchButton(View root) {
        this.switchButton2 = root.findViewById(ViewIds.switchButton);
        return this.switchButton2;
    }

    @Override
    public View findLightButton(View root) {
        this.lightButton2 = root.findViewById(ViewIds.lightButton);
        return this.lightButton2;
    }

    @Override
    public TextView findHintLabel(View root) {
        this.hintLabel2 = (TextView) root.findViewById(ViewIds.hintLabel);
        return this.hintLabel2;
    }

    @Override
    public void onTorchStateChanged(boolean enabled) {
        // Computed once and shared by the three buttons so they always match.
        final int rgb = this.getTintColor(enabled);
        this.tintCloseButton(rgb);
        this.tintSwitchButton(rgb);
        this.tintLightButton(rgb);
        this.updateHint(enabled);
    }

    public int getTintColor(boolean enabled) {
        // Torch on selects the light toolbar tint key, torch off the dark one; both are resolved
        // against this fragment's resources.
        return enabled
                ? this.style.resolveColor(ScreenThemeKey.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT, this.getResources())
                : this.style.resolveColor(ScreenThemeKey.CAMERA_SCREEN_DARK_TOOLBAR_TINT, this.getResources());
    }

    public Drawable getHintBackground(Context context, boolean isTorchOn) {
        return this.buildHintBackground(this.style, context, isTorchOn);
    }

    public final Drawable buildHintBackground(ThemeStyler styler, Context context, boolean isTorchOn) {
        // With the torch on the front hint background is used, otherwise the back one; the styler
        // gets the packaged drawable plus the theme key.
        return isTorchOn
                ? styler.resolveDrawable(ContextCompat.getDrawable(context, ThemeDrawables.frontHintBackground), this.getResources(), ScreenThemeKey.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND)
                : styler.resolveDrawable(ContextCompat.getDrawable(context, ThemeDrawables.backHintBackground), this.getResources(), ScreenThemeKey.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND);
    }

    public final int resolveHintTextColor(ThemeStyler styler, boolean isTorchOn) {
        return styler.resolveColor(isTorchOn ? ScreenThemeKey.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT : ScreenThemeKey.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT, this.getResources());
    }

    public int getHintTextColor(boolean enabled) {
        return this.resolveHintTextColor(this.style, enabled);
    }

    public void tintSwitchButton(int color) {
        if (this.switchButton2 != null && (this.switchButton2 instanceof ImageButton)) {
            ((ImageButton) this.switchButton2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void tintCloseButton(int color) {
        if (this.closeButton2 != null && (this.closeButton2 instanceof ImageButton)) {
            ((ImageButton) this.closeButton2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void updateLightButton(boolean torchOn) {
        // Null when the layout has no light button; then nothing is redrawn.
        if (this.lightButton2 == null) {
            return;
        }
        if ((this.lightButton2 instanceof ImageButton) && this.getContext() != null) {
            this.style.applyImageButtonDrawable((ImageButton) this.lightButton2, this.getResources(), torchOn ? ScreenElementKey.CAMERA_SCREEN_LIGHT_ON_BUTTON : ScreenElementKey.CAMERA_SCREEN_LIGHT_OFF_BUTTON);
        }
    }

    public void tintLightButton(int color) {
        if (this.lightButton2 != null && (this.lightButton2 instanceof ImageButton)) {
            ((ImageButton) this.lightButton2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onPreviewRectChanged(RectF rect) {
    }

    @Override
    public void setTorchOn(boolean enabled) {
        super.setTorchOn(enabled);
        // Runs after super, so the drawable follows the requested state even when the base
        // returned early without a listener.
        this.updateLightButton(enabled);
    }

    private void setHintBackground(Drawable drawable) {
        this.hintLabel2.setBackground(drawable);
    }

    public void setHintBackgroundAsync(Drawable drawable) {
        if (this.hintLabel2 == null) {
            return;
        }
        // Posting defers the change to the label's UI message queue, so the background is applied
        // on a later pass of that thread.
        this.hintLabel2.post(() -> this.setHintBackground(drawable));
    }

    public void updateHint(boolean isTorchOn) {
        final Context context = this.getContext();
        // The text color is applied even without a context; only the background needs one to load
        // drawables.
        this.setHintTextColor(this.getHintTextColor(isTorchOn));
        if (context != null) {
            this.setHintBackgroundAsync(this.getHintBackground(context, isTorchOn));
        }
    }

    public void setHintTextColor(int color) {
       if (this.hintLabel2 == null) return;
       // The text style is applied first and the color last, so the torch-dependent color is what
       // stays on the label.
       this.style.applyTextViewStyle(ScreenTextKey.CAMERA_SCREEN_HINT_LABEL, this.getContext(), this.hintLabel2);
       this.hintLabel2.setTextColor(color);
    }
}
