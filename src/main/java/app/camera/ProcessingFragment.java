/*
 * Result screen for a liveness session that switches between processing, retry and success panels
 * inside one layout and themes all of them. The parent's onCreateView inflates the layout and
 * calls initViews. initViews looks up the panels and labels, fills them with localized text, and
 * subscribes applyStyle to the Sdk style data. showState decides which retry hints are visible
 * from an array of hint codes. onCloseRequested drops the style observer.
 */
package app.camera;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.liveness.HintCodes;
import liveness.Layouts;
import app.liveness.Sdk;
import liveness.ViewIds;

import androidx.lifecycle.Observer;

import facecapture.ScreenElementKey;
import facecapture.ScreenTextKey;
import facecapture.ScreenThemeKey;

import app.ui.theme.ThemeStyler;

public final class ProcessingFragment extends StateViewFragment {

    /**
     * Final so onCloseRequested removes the very observer instance that initViews registered.
     */
    public final Observer styleListener;

    public ProgressBar progressBar;
    public TextView titleView;
    public TextView subjectLabel;
    public TextView environmentLabel;

    public View progressContainer;
    public View retryView2;
    public View successView2;
    public View closeButton;

    public ImageButton retryCloseButton;
    public Button retryButton;

    public TextView titleLabel;
    public TextView subtitleLabel;

    public ImageView successImage;

    public ProcessingFragment() {
        // Each style value delivered by the Sdk LiveData goes to applyStyle.
        this.styleListener = (Observer<ThemeStyler>)style -> this.applyStyle(style);
    }

    /**
     * Colors and typography for all three panels come from one styler, looked up by screen key. It
     * dereferences every cached view, including progressBar and environmentLabel, which are
     * assigned in onCreateView after initViews returns.
     */
    private void applyStyle(ThemeStyler style) {
        // The indeterminate drawable is tinted with SRC_ATOP so only the spinner's drawn pixels
        // take the progress color.
        this.progressBar.getIndeterminateDrawable().setColorFilter(
                style.resolveColor(ScreenThemeKey.PROCESSING_SCREEN_PROGRESS, this.getResources()),
                PorterDuff.Mode.SRC_ATOP
        );
        this.titleView.setTextColor(
                style.resolveColor(ScreenThemeKey.PROCESSING_SCREEN_TITLE, this.getResources())
        );
        style.applyTextViewStyle(ScreenTextKey.PROCESSING_SCREEN, this.getContext(), this.titleView);

        this.progressContainer.setBackgroundColor(
                style.resolveColor(ScreenThemeKey.PROCESSING_SCREEN_BACKGROUND, this.getResources())
        );
        this.retryView2.setBackgroundColor(
                style.resolveColor(ScreenThemeKey.RETRY_SCREEN_BACKGROUND, this.getResources())
        );
        // Subject and environment hints each receive their own icon, keyed separately.
        style.applyTextViewIcon(
                this.subjectLabel,
                this.getResources(),
                ScreenElementKey.RETRY_SCREEN_HINT_SUBJECT
        );
        style.applyTextViewIcon(
                this.environmentLabel,
                this.getResources(),
                ScreenElementKey.RETRY_SCREEN_HINT_ENVIRONMENT
        );
        style.applyButtonBackground(this.retryButton, this.getResources(), ScreenThemeKey.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND);
        this.retryButton.setTextColor(style.resolveColor(ScreenThemeKey.RETRY_SCREEN_RETRY_BUTTON_TITLE, this.getResources()));
        style.applyImageButtonDrawable(this.retryCloseButton, this.getResources(), ScreenElementKey.RETRY_SCREEN_CLOSE_BUTTON);
        this.titleLabel.setTextColor(style.resolveColor(ScreenThemeKey.RETRY_SCREEN_TITLE_LABEL_TEXT, this.getResources()));
        final int subtitleColor = style.resolveColor(ScreenThemeKey.RETRY_SCREEN_SUBTITLE_LABEL_TEXT, this.getResources());
        this.subtitleLabel.setTextColor(subtitleColor);
        // One hint color is shared by both retry hint labels so they match.
        final int hintColor = style.resolveColor(ScreenThemeKey.RETRY_SCREEN_HINT_LABELS_TEXT, this.getResources());

        this.subjectLabel.setTextColor(hintColor);
        this.environmentLabel.setTextColor(hintColor);
        // Typography is applied after the colors above. The title, subtitle and hint labels each
        // get a text key, and the two hints share one.
        style.applyTextViewStyle(ScreenTextKey.RETRY_SCREEN_TITLE_LABEL, this.getContext(), this.titleLabel);
        style.applyTextViewStyle(ScreenTextKey.RETRY_SCREEN_SUBTITLE_LABEL, this.getContext(), this.subtitleLabel);
        style.applyTextViewStyle(ScreenTextKey.RETRY_SCREEN_HINT_LABELS, this.getContext(), this.subjectLabel);
        style.applyTextViewStyle(ScreenTextKey.RETRY_SCREEN_HINT_LABELS, this.getContext(), this.environmentLabel);
        style.applyButtonTypography(ScreenTextKey.RETRY_SCREEN_RETRY_BUTTON, this.getContext(), this.retryButton);

        // Only an ImageButton takes a drawable; any other view type keeps its layout look.
        if (this.closeButton instanceof ImageButton) {
            style.applyImageButtonDrawable((ImageButton)this.closeButton, this.getResources(), ScreenElementKey.PROCESSING_SCREEN_CLOSE_BUTTON);
        }

        this.successView2.setBackgroundColor(style.resolveColor(ScreenThemeKey.SUCCESS_SCREEN_BACKGROUND, this.getResources()));
        style.applyImageViewDrawable(this.successImage, this.getResources(), ScreenElementKey.SUCCESS_SCREEN_IMAGE);
    }

    @Override
    public final View findCancelButton(View root) {
        return root.findViewById(ViewIds.closeButton);
    }

    @Override
    public final void initViews(View root) {
        // Super wires the cancel view from findCancelButton, then the retry and close handlers,
        // and caches the three panels before the lookups here.
        super.initViews(root);

        this.progressContainer = root.findViewById(ViewIds.processingView);
        // The title is searched inside the processing panel only; a missing title just skips the
        // text.
        this.titleView = (TextView) this.progressContainer.findViewById(ViewIds.processingTitle);
        if (this.titleView != null) {
            this.titleView.setText(
                Sdk.getInstance().getLocalizedString(root.getContext(), this.textProvider, HintCodes.processingTitle)
            );
        }
        // The retry panel must exist, because the following lookups dereference it without a
        // check.
        this.retryView2 = root.findViewById(ViewIds.retryView);

        ((TextView)this.retryView2.findViewById(ViewIds.retryTitle))
            .setText(Sdk.getInstance().getLocalizedString(root.getContext(), this.textProvider, HintCodes.retryTitle)
        );
        ((TextView)this.retryView2.findViewById(ViewIds.retrySubtitle))
            .setText(Sdk.getInstance().getLocalizedString(root.getContext(), this.textProvider, HintCodes.retrySubtitle)
        );
        this.subjectLabel = (TextView) this.retryView2.findViewById(ViewIds.subjectHint);
        // Each retry label gets its localized text from a hint code, resolved through the
        // textProvider set in onAttach.
        this.subjectLabel.setText(Sdk.getInstance().getLocalizedString(root.getContext(), this.textProvider, HintCodes.subjectHint));
        ((TextView)this.retryView2.findViewById(ViewIds.environmentHint))
            .setText(Sdk.getInstance().getLocalizedString(root.getContext(), this.textProvider, HintCodes.environmentHint)
        );
        this.retryButton = (Button) this.retryView2.findViewById(ViewIds.retryButton);
        this.retryButton.setText(Sdk.getInstance().getLocalizedString(root.getContext(), this.textProvider, HintCodes.retryButton));
        // Uses the same id that findCancelButton uses, but is searched only within retryView2.
        this.retryCloseButton = (ImageButton) this.retryView2.findViewById(ViewIds.closeButton);

        this.titleLabel = (TextView) this.retryView2.findViewById(ViewIds.retryTitle);
        this.subtitleLabel = (TextView) this.retryView2.findViewById(ViewIds.retrySubtitle);

        this.successView2 = root.findViewById(ViewIds.successView);
        this.successImage = (ImageView) this.successView2.findViewById(ViewIds.successImage);

        // closeButton holds the processing-panel close button, which the parent also wires to
        // onCancelButtonClick through findCloseButton.
        this.closeButton = root.findViewById(ViewIds.processingCloseButton);
        Sdk.getInstance().getCustomization().getStyleData().observe(this, this.styleListener);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (view == null) {
            return null;
        }

        // Runs after initViews inside the parent's onCreateView. subjectLabel is looked up again
        // from the whole layout, and environmentLabel and progressBar are first set here.
        this.subjectLabel = (TextView) view.findViewById(ViewIds.subjectHint);
        this.environmentLabel = (TextView) view.findViewById(ViewIds.environmentHint);
        this.progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
        return view;
    }

    @Override
    public final int getLayoutId() {
        return Layouts.processingScreen;
    }

    @Override
    public final void showState(int[] networkError) {
        // A null array falls back to showing both hints and is logged.
        if (networkError == null) {
            networkError = new int[] { HintCodes.environmentHint, HintCodes.subjectHint };
            Sdk.getInstance().logger.error("Not defined error caught");
        }

        // A single code shows only its matching hint; otherwise both hints are shown
        if (networkError.length == 1) {
            TextView visibleView;
            TextView hiddenView;
            // Example: {environmentHint} shows the environment label and hides the subject one;
            // any other single code shows the subject label. An empty array, or one with two or
            // more codes, shows both.
            if (networkError[0] == HintCodes.environmentHint) {
                visibleView = this.environmentLabel;
                hiddenView = this.subjectLabel;
            } else {
                visibleView = this.subjectLabel;
                hiddenView = this.environmentLabel;
            }
            visibleView.setVisibility(View.VISIBLE);
            hiddenView.setVisibility(View.GONE);
        } else {
            this.subjectLabel.setVisibility(View.VISIBLE);
            this.environmentLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View findCloseButton(View view) {
        // The close button used by the parent is the processing-panel one, not the retry panel's
        // close button.
        return view.findViewById(ViewIds.processingCloseButton);
    }

    @Override
    public final View findProgressView(View view) {
        return view.findViewById(ViewIds.processingView);
    }

    @Override
    public final View findRetryButton(View view) {
        return view.findViewById(ViewIds.retryButton);
    }

    @Override
    public final View findRetryView(View view) {
        return view.findViewById(ViewIds.retryView);
    }

    @Override
    public final View findSuccessView(View view) {
        return view.findViewById(ViewIds.successView);
    }

    @Override
    public final void onCloseRequested() {
        // Only removes the observer; the parent's close tap handler does not call this.
        Sdk.getInstance().getCustomization().getStyleData().removeObserver(this.styleListener);
    }
}
