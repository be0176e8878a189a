/*
 * These tests check the camera screen and the processing screen fragments inside Host, a bare
 * activity that implements both UI listener interfaces. Host records each listener call in order
 * in calls and keeps the torch state in a flag. freshSdkAndHost clears Sdk.instance and then
 * builds a new Host for each test. attach adds a fragment to the ui_frame container with
 * commitNow, idles the main looper so posted work runs, and returns the fragment's view. The
 * checks cover label texts, button tints, view visibility and which listener method each button
 * calls.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import app.liveness.HintCodes;
import app.liveness.R;
import app.liveness.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenFragmentsTest {
    /** A plain activity hosting the screens and noting what they ask of it. */
    public static class Host extends Activity implements CameraBaseFragment.CameraUiListener, LivenessUiListener {
        /**
         * Calls are kept in order, and their toString form "[a, b]" is what the tests compare
         * against.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * isTorchOn reads this flag, so the first press of the light button turns the torch from
         * off to on.
         */
        boolean torch;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout container = new FrameLayout(this);
            // attach adds fragments to R.id.ui_frame, so the container must carry that id.
            container.setId(R.id.ui_frame);
            setContentView(container);
        }

        @Override public void onCancel() { calls.add("cancel"); }
        @Override public void switchCamera() { calls.add("switch"); }
        @Override public void setTorchEnabled(boolean enabled) { torch = enabled; }
        @Override public boolean isTorchOn() { return torch; }
        @Override public void restartSession() { calls.add("restart"); }
        @Override public void onCancelButtonClick() { calls.add("close"); }
    }

    Host host;

    @Before
    public void freshSdkAndHost() {
        Sdk.instance = null;
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    View attach(Fragment fragment) {
        host.getFragmentManager().beginTransaction().add(R.id.ui_frame, fragment).commitNow();
        // Idling runs work the fragment posted while being created, before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraScreenShowsItsHintTintsItsButtonsAndTellsTheActivity() {
        View root = attach(new CameraScreenFragment());
        assertEquals(host.getString(HintCodes.cameraHint), text(root, R.id.hint_label));
        int white = host.getColor(android.R.color.white);
        // Each of the three buttons is tinted white with SRC_ATOP.
        for (int id : new int[] { R.id.close_button, R.id.switch_button, R.id.light_button }) {
            assertEquals(new PorterDuffColorFilter(white, PorterDuff.Mode.SRC_ATOP), ((ImageButton) root.findViewById(id)).getColorFilter());
        }
        root.findViewById(R.id.close_button).performClick();
        root.findViewById(R.id.switch_button).performClick();
        root.findViewById(R.id.light_button).performClick();
        // The light button sets the torch rather than adding to calls, so only cancel and switch
        // are recorded.
        assertEquals("[cancel, switch]", host.calls.toString());
        assertEquals(true, host.torch);
        ImageButton light = root.findViewById(R.id.light_button);
        // Once the torch is on, the light button shows the ic_light_on icon.
        assertEquals(R.drawable.ic_light_on, shadowOf(light.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void processingScreenShowsProgressRetryWithHintsAndSuccess() {
        ProcessingFragment fragment = new ProcessingFragment();
        View root = attach(fragment);
        assertEquals(host.getString(HintCodes.processingTitle), text(root, R.id.processing_title));
        assertEquals(host.getString(HintCodes.retryTitle), text(root, R.id.retry_title));
        assertEquals(host.getString(HintCodes.retryButton), text(root, R.id.retry_button));
        assertEquals(host.getColor(R.color.background), ((ColorDrawable) fragment.progressContainer.getBackground()).getColor());

        // With only the environment hint, the subject label is GONE even though its text is
        // already the subject hint.
        fragment.showRetryView(new int[] { HintCodes.environmentHint });
        assertEquals(View.INVISIBLE, fragment.progressView.getVisibility());
        assertEquals(View.VISIBLE, fragment.retryView.getVisibility());
        assertEquals(View.VISIBLE, fragment.environmentLabel.getVisibility());
        assertEquals(View.GONE, fragment.subjectLabel.getVisibility());
        assertEquals(host.getString(HintCodes.subjectHint), fragment.subjectLabel.getText().toString());
        fragment.showRetryView(new int[] { HintCodes.subjectHint, HintCodes.environmentHint });
        assertEquals(View.VISIBLE, fragment.environmentLabel.getVisibility());
        assertEquals(View.VISIBLE, fragment.subjectLabel.getVisibility());

        root.findViewById(R.id.retry_button).performClick();
        root.findViewById(R.id.processing_close_button).performClick();
        root.findViewById(R.id.close_button).performClick();
        // Retry maps to restartSession, the processing close button to onCancelButtonClick, and
        // the close button to onCancel, in that order.
        assertEquals("[restart, close, cancel]", host.calls.toString());
        fragment.showSuccessView();
        assertEquals(View.VISIBLE, fragment.successView.getVisibility());
        assertEquals(View.INVISIBLE, fragment.retryView.getVisibility());

        // A different ProcessingFragment class from the api package, whose own root view takes the
        // background color.
        View plain = attach(new app.api.ProcessingFragment());
        assertEquals(host.getColor(R.color.background), ((ColorDrawable) plain.getBackground()).getColor());
    }
}
