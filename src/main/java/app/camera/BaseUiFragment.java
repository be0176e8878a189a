/*
 * Base for fragments that report a cancel tap to their host Activity. onAttach takes the Activity
 * as the listener when it implements UiListener, and fetches the text resolver from the Sdk's
 * listener reference. onDetach clears both. initViews wires the subclass-supplied cancel view to
 * notifyCancel, which logs instead of calling when no listener is set.
 */
package app.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import app.liveness.Sdk;
import app.camera2.StringResolver;

import java.lang.ref.Reference;

public abstract class BaseUiFragment<T extends UiListener> extends Fragment {
    public T listener;

    public StringResolver textProvider;

    public abstract View findCancelButton(View root);

    public void initViews(View root) {
        final View cancel = this.findCancelButton(root);
        if (cancel != null) {
            cancel.setOnClickListener(v ->
                    this.onCancelClicked(v)
            );
        }
    }

    private void onCancelClicked(View view) {
        this.notifyCancel();
    }

    public void notifyCancel() {
        if (this.listener == null) {
            Sdk.getInstance().logger.error("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        this.listener.onCancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Activity activity = this.getActivity();
        if (activity instanceof UiListener) {
            this.listener = (T)activity;
        }
        // textProvider stays null when the Sdk holds no reference or the reference has been
        // cleared.
        final Reference ref = Sdk.getInstance().getListener();
        if (ref != null) {
            this.textProvider = (StringResolver) ref.get();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        this.textProvider = null;
    }
}
