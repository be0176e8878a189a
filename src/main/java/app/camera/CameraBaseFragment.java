/*
 * Shared camera-screen fragment that inflates a subclass layout, caches its switch, light, close
 * and hint views, and routes taps to a CameraUiListener host for camera switching and torch
 * control. onCreateView looks up the views and then calls initViews, which adds click handlers and
 * subscribes to the Sdk style LiveData. Each style delivery is stored in style and triggers a
 * torch-state refresh and a button redraw. Torch state is never held here; every read goes through
 * listener.isTorchOn().
 */
package app.camera;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import app.liveness.HintCodes;
import app.liveness.Sdk;

import facecapture.ScreenElementKey;

import app.ui.theme.ThemeStyler;

import com.ralnevio.facesdk.view.NotificationTextView;

import androidx.lifecycle.Observer;

public abstract class CameraBaseFragment extends BaseUiFragment<CameraBaseFragment.CameraUiListener> {

    /**
     * Kept in a final field so unsubscribeStyle can remove the same observer instance that
     * initViews registered.
     */
    public final Observer<ThemeStyler> styleListener = this::onStyleReady;
    public View switchButton;
    public View lightButton;
    public View closeButton;
    public TextView hintLabel;

    /**
     * Null until the first style delivery; updateButtons and subclass tint code read it.
     */
    public ThemeStyler style;

    public abstract int getLayoutId();

    public abstract View findSwitchButton(View view);

    public abstract View findLightButton(View view);

    public abstract TextView findHintLabel(View view);

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initViews(View view) {
        // Wires the cancel view first. The switch and light fields were set by onCreateView before
        // this call, so a null field just means no handler.
        super.initViews(view);

        if (this.switchButton != null) {
            this.switchButton.setOnClickListener(v -> this.onSwitchClicked(v));
        }

        if (this.lightButton != null) {
            this.lightButton.setOnClickListener(v -> this.onLightClicked(v));
        }

        // Registered with this fragment as lifecycle owner; each style value goes to onStyleReady.
        Sdk.getInstance().getCustomization().getStyleData().observe(this, this.styleListener);
    }

    /**
     * Runs the same click handler a user tap would, so it goes through the listener check and
     * switchCamera.
     */
    public void performSwitchClick() {
        if (this.switchButton != null) {
            this.switchButton.callOnClick();
        }
    }

    public void clearHintText() {
        if (this.hintLabel == null) { return; }
        // A NotificationTextView clears through its own hint API; a plain TextView is emptied and
        // set GONE so it frees its layout space.
        if (this.hintLabel instanceof NotificationTextView) {
            ((NotificationTextView)hintLabel).setHintText(null);
        } else {
            hintLabel.setText(null);
            hintLabel.setVisibility(View.GONE);
        }
    }

    public void performLightClick() {
        if (this.lightButton != null) {
            this.lightButton.callOnClick();
        }
    }

    /**
     * No-op hook for subclasses that react to the preview rectangle.
     */
    public void onPreviewRectChanged(RectF rect) {}

    /**
     * Forwards the requested torch state to the host; subclasses extend this to redraw their light
     * button.
     */
    public void setTorchOn(boolean enabled) {
        if (this.listener == null) {
            Sdk.getInstance().logger.error("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        this.listener.setTorchEnabled(enabled);
    }

    public void onTorchStateChanged(boolean enabled) {
    }

    private void onSwitchClicked(View view) {
        if (this.listener == null) {
            Sdk.getInstance().logger.error("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        this.listener.switchCamera();
    }

    private void onLightClicked(View view) {
        if (this.listener == null) {
            Sdk.getInstance().logger.error("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        // Toggles: if the host reports the torch on, this requests off, and the reverse.
        this.setTorchOn(!this.listener.isTorchOn());
    }

    private void onStyleReady(ThemeStyler style) {
        // Stored before the refresh calls below, since onTorchStateChanged and updateButtons in
        // subclasses read this.style.
        this.style = style;

        if (this.listener == null) {
            Sdk.getInstance().logger.error("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        this.onTorchStateChanged(this.listener.isTorchOn());
        this.updateButtons(this.listener.isTorchOn());
    }

    public void unsubscribeStyle() {
        Sdk.getInstance().getCustomization().getStyleData().removeObserver(this.styleListener);
    }

    public void setSwitchEnabled(boolean enabled) {
        if (this.switchButton == null) { return; }
        this.switchButton.setEnabled(enabled);
    }

    public void setSwitchVisibility(int visibility) {
        if (this.switchButton == null) { return; }
        this.switchButton.setVisibility(visibility);
    }

    public void setCloseVisibility(int visibility) {
        if (this.closeButton == null) { return; }
        this.closeButton.setVisibility(visibility);
    }

    public void setLightVisibility(int visibility) {
        if (this.lightButton == null) { return; }
        this.lightButton.setVisibility(visibility);
    }

    public void setHintEnabled(boolean enabled) {
        // Looks the label up again from the current root instead of using hintLabel, and does
        // nothing when the view is not created yet. INVISIBLE keeps its layout space.
        TextView hint = getView() == null ? null : findHintLabel(getView());
        if (hint != null) {
            hint.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setHintText(String hint) {
        if (this.hintLabel == null) { return; }
        if (this.hintLabel instanceof NotificationTextView) {
            ((NotificationTextView)hintLabel).setHintText(hint);
        } else {
            hintLabel.setText(hint);
            hintLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setBrightness(float brightness) {
        if (this.listener == null) {
            Sdk.getInstance().logger.error("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }

        final Activity activity = this.getActivity();
        if (activity != null) {
            final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // With the torch on the screen stays at full brightness
            params.screenBrightness = this.listener.isTorchOn() ? 1.0f : brightness;
            activity.getWindow().setAttributes(params);
        }
        // Re-applies the torch-dependent look after the brightness change.
        this.onTorchStateChanged(this.listener.isTorchOn());
    }

    public void updateButtons(boolean isTorchOn) {
        if (this.switchButton instanceof ImageButton) {
            this.style.applyImageButtonDrawable((ImageButton)this.switchButton, this.getResources(), ScreenElementKey.CAMERA_SCREEN_SWITCH_BUTTON);
        }
        if (this.closeButton instanceof ImageButton) {
            this.style.applyImageButtonDrawable((ImageButton)this.closeButton, this.getResources(), ScreenElementKey.CAMERA_SCREEN_CLOSE_BUTTON);
        }
        if ((this.lightButton instanceof ImageButton) && this.getContext() != null) {
            // The light drawable key follows the flag: true picks the LIGHT_ON element, false the
            // LIGHT_OFF one.
            this.style.applyImageButtonDrawable((ImageButton) this.lightButton, this.getResources(), isTorchOn ? ScreenElementKey.CAMERA_SCREEN_LIGHT_ON_BUTTON : ScreenElementKey.CAMERA_SCREEN_LIGHT_OFF_BUTTON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = layoutInflater.inflate(this.getLayoutId(), viewGroup, false);
        if (view != null) {
            // Fields are filled before initViews runs so it can attach click handlers to them.
            this.switchButton = this.findSwitchButton(view);
            this.lightButton = this.findLightButton(view);
            this.hintLabel = this.findHintLabel(view);
            // The hint starts with the localized camera hint text, resolved through the
            // textProvider set in onAttach.
            this.hintLabel.setText(Sdk.getInstance().getLocalizedString(view.getContext(), this.textProvider, HintCodes.cameraHint));
            this.closeButton = this.findCancelButton(view);
        }

        this.initViews(view);
        return view;
    }

    public interface CameraUiListener extends UiListener {
        void switchCamera();
        void setTorchEnabled(boolean enabled);
        boolean isTorchOn();
    }
}
