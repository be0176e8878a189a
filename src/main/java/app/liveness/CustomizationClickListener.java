package app.liveness;

import android.view.View;

/** Clicks on the host's custom views: a view tagged "close" closes the screen as its close button does. */
public final class CustomizationClickListener implements View.OnClickListener {
    public final BaseCaptureActivity activity;

    public CustomizationClickListener(BaseCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Sdk.getInstance().logger.debug("Click on custom view " + view.getTag());
        // The literal comes first, so a view with no tag is logged as "null" and ignored instead
        // of throwing.
        if ("close".equals(view.getTag())) {
            activity.onCancel();
        }
    }
}
