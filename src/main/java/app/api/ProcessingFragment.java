/*
 * Processing screen that inflates a layout containing a progress bar. It colors the background and
 * the spinner from the SDK theme and applies the colors again whenever the observed theme emits a
 * new styler. It supplies no cancel button.
 */
package app.api;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import facecapture.ScreenThemeKey;
import sdk.Layouts;
import app.liveness.Sdk;
import sdk.ViewIds;
import app.ui.theme.ThemeStyler;
import app.camera.BaseUiFragment;

public final class ProcessingFragment extends BaseUiFragment {
    private void applyColors(View view, ProgressBar progressBar, ThemeStyler styler) {
        view.setBackgroundColor(styler.resolveColor(ScreenThemeKey.PROCESSING_SCREEN_BACKGROUND, getResources()));
        // SRC_ATOP tints the indeterminate drawable with the theme color while keeping its own
        // shape and transparency.
        progressBar.getIndeterminateDrawable().setColorFilter(styler.resolveColor(ScreenThemeKey.PROCESSING_SCREEN_PROGRESS, getResources()), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(Layouts.processingScreen, viewGroup, false);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(ViewIds.processingProgress);
        // The observer is registered with this fragment as owner. The lambda captures the inflated
        // view and the bar so that each new theme recolors them.
        Sdk.getInstance().getCustomization().getTheme().observe(this, styler -> {
            ProcessingFragment.this.applyColors(inflate, progressBar, styler);
        });
        return inflate;
    }

    @Override
    public View findCancelButton(View view) {
        // This screen has no cancel button view to return.
        return null;
    }
}
