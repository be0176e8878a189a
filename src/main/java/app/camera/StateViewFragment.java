/*
 * Base for fragments that show a progress, retry or success panel and report retry and close taps
 * to a LivenessUiListener host. onCreateView inflates the subclass layout and calls initViews.
 * initViews wires the cancel, retry and close views and caches the three panels; the show* methods
 * then flip their visibility. Taps with no attached listener are logged and dropped.
 */
package app.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.liveness.Sdk;

public abstract class StateViewFragment extends BaseUiFragment<LivenessUiListener> {

    public View progressView;
    public View retryView;
    public View successView;

    public abstract View findCloseButton(View view);

    public abstract View findProgressView(View view);

    public abstract int getLayoutId();

    public abstract View findRetryButton(View view);

    public abstract View findRetryView(View view);

    public abstract View findSuccessView(View view);

    /**
     * Hook for subclasses; nothing here calls it.
     */
    public void onCloseRequested() {}

    @Override
    public void initViews(View view) {
        super.initViews(view);
        View retry = this.findRetryButton(view);
        if (retry != null) {
            retry.setOnClickListener(v -> this.onRetryClicked(v));
        }
        View close = this.findCloseButton(view);
        if (close != null) {
            close.setOnClickListener(v -> this.onCloseClicked(v));
        }
        // Panels are cached here, so the show* methods need initViews to have run and all three
        // panels to be present.
        this.progressView = this.findProgressView(view);
        this.retryView = this.findRetryView(view);
        this.successView = this.findSuccessView(view);
    }

    public abstract void showState(int[] error);

    private void onCloseClicked(View view) {
        final LivenessUiListener listener = this.listener;
        if (listener == null) {
            Sdk.getInstance().logger.error("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        listener.onCancelButtonClick();
    }

    private void onRetryClicked(View view) {
        final LivenessUiListener listener = this.listener;
        if (listener == null) {
            Sdk.getInstance().logger.error("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        listener.restartSession();
    }

    public final void showProgressView() {
        this.progressView.setVisibility(View.VISIBLE);
        // The success panel is left as it is.
        this.retryView.setVisibility(View.INVISIBLE);
    }

    public final void showRetryView(int[] array) {
        // Hints are chosen before the retry panel becomes visible.
        this.showState(array);
        this.progressView.setVisibility(View.INVISIBLE);
        this.retryView.setVisibility(View.VISIBLE);
    }

    public final void showSuccessView() {
        // INVISIBLE keeps the hidden panels' layout space, unlike GONE.
        this.progressView.setVisibility(View.INVISIBLE);
        this.retryView.setVisibility(View.INVISIBLE);
        this.successView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, so the container adds the returned view itself.
        final View view = layoutInflater.inflate(this.getLayoutId(), viewGroup, false);
        this.initViews(view);
        return view;
    }
}
