/*
 * Drives the liveness capture screen under Robolectric against a local FaceApiServer and checks
 * what reaches the host through the Sdk singleton's callbacks. Each test launches the activity
 * with a settings extra and starts the camera through FaceCaptureActivityTest's helpers. It then
 * clicks a button or moves the lifecycle, and pumps the main looper with runUntil until an
 * expected state or outcome shows up. The states list and the result reference are filled by
 * callbacks registered in start and read by the assertions. stop shuts the server and nulls the
 * Sdk and ServiceLocator singleton fields between tests.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.api.ServiceLocator;
import app.camera.ProcessingFragment;
import app.liveness.Sdk;
import app.results.LivenessOutcome;
import app.ui.theme.ExtendedSettings;
import faceapi.FaceApiServer;
import facecapture.FaceSdkErrorCode;
import facecapture.LivenessStatus;
import facecapture.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LivenessCaptureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FaceApiServer server;
    /**
     * Every session state the host is told about, in arrival order; the assertions only check
     * presence, so order and duplicates are not tested.
     */
    private final List<SessionState> states = new ArrayList<>();
    /**
     * Holds the last outcome the completion callback delivered, with null meaning none yet. Tests
     * that run several scenarios set it back to null in between, so a later wait cannot be
     * satisfied by an earlier outcome.
     */
    private final AtomicReference<LivenessOutcome> result = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = new FaceApiServer();
        // Permissions are granted on the shadow application before any launch; the refused case is
        // reached only through the PermissionGranted extra in a later test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        FaceCaptureActivityTest.addCamera(app);
        // The callbacks must be set before any activity is built, because some errors are asserted
        // straight after setup() without running the looper.
        Sdk.getInstance().notificationCallback = notification -> states.add(notification.getStatus());
        Sdk.getInstance().livenessCompletion = result::set;
    }

    @After
    public void stop() {
        server.stop();
        // Nulling these singleton fields keeps the callbacks and URLs set in one test from staying
        // reachable through them in the next.
        Sdk.instance = null;
        ServiceLocator.instance = null;
    }

    // runs the main looper, its delayed work included, until the condition holds
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, each advancing the looper's clock by 100 ms and sleeping 5 ms of
        // real time: about 100 s of looper time and at least 5 s of wall time. On timeout it
        // returns quietly and leaves the next assertion to fail. The real sleep gives work running
        // off the main looper time to progress.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Kept in a field so a test can pause and resume the activity it launched last.
     */
    private ActivityController<LivenessCaptureActivity> controller;

    private LivenessCaptureActivity launch(ExtendedSettings settings) {
        Intent intent = new Intent(app, LivenessCaptureActivity.class)
                .putExtra("configuration", settings)
                .putExtra("serviceUrl", server.url());
        // setup() runs the activity through create, start and resume before the camera helper
        // starts its feed.
        controller = Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup();
        LivenessCaptureActivity activity = controller.get();
        FaceCaptureActivityTest.startCamera(activity);
        return activity;
    }

    @Test
    public void livenessCheckRunsFromOnboardingToTheHostsResult() throws Exception {
        LivenessCaptureActivity activity = launch(new ExtendedSettings.ExtendedSettingsBuilder().build());
        // Leaves onboarding; frames are ignored until the session is ready, so the test waits for
        // ignoringFrames to clear before feeding any.
        activity.views.resultPanel.actionButton.performClick();
        runUntil(() -> !activity.ignoringFrames);
        // the processing view does not cover the camera while the session runs
        assertEquals(View.INVISIBLE, activity.views.progressFrame.getVisibility());

        FaceCaptureActivityTest.feedFrames(activity, 150, 6);
        runUntil(() -> !activity.ignoringFrames);
        // A second batch is fed only after frames are accepted again, so it lands in the session's
        // next stage rather than being dropped.
        FaceCaptureActivityTest.feedFrames(activity, 150, 6);
        runUntil(() -> result.get() != null);
        System.out.println("Host received states " + states + " and result: liveness " + result.get().getStatus()
                + ", transaction " + result.get().getTransactionId() + ", error " + result.get().getError());

        assertEquals(LivenessStatus.PASSED, result.get().getStatus());
        assertNull(result.get().getError());
        assertTrue(states.toString(), states.containsAll(List.of(SessionState.START, SessionState.PREPARING, SessionState.NEXT_STAGE, SessionState.PROCESSING, SessionState.SUCCESS)));
        // Exactly one transaction shows that the whole check used a single server session.
        assertEquals(1, server.transactions.size());
        // the synchronous upload mode sends the session's video
        assertTrue(server.videos.containsKey(result.get().getTransactionId() + "/liveness_default"));
    }

    @Test
    public void withoutAServiceUrlExtraTheSdksServiceUrlIsUsed() {
        Sdk.getInstance().serviceUrl = server.url();
        Intent intent = new Intent(app, LivenessCaptureActivity.class)
                .putExtra("configuration", new ExtendedSettings.ExtendedSettingsBuilder().build());
        // Only construction is checked here: no camera is started and no looper is run.
        LivenessCaptureActivity activity = Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup().get();
        assertEquals(server.url(), activity.sessionManager.baseUrl);
    }

    @Test
    public void cancelAndCameraErrorsEndTheScreenWithTheirError() throws Exception {
        LivenessCaptureActivity activity = launch(new ExtendedSettings.ExtendedSettingsBuilder().build());
        activity.views.resultPanel.closeButton.performClick();
        runUntil(() -> result.get() != null);
        assertEquals(FaceSdkErrorCode.CANCELLED, result.get().getError().getErrorCode());
        // Closing from the result panel both reports CANCELLED and finishes the screen.
        assertTrue(activity.isFinishing());

        result.set(null);
        Intent intent = new Intent(app, LivenessCaptureActivity.class)
                .putExtra("configuration", new ExtendedSettings.ExtendedSettingsBuilder().build())
                .putExtra("PermissionGranted", false);
        // The error is read right after setup() with no looper run, so it must reach the callback
        // during the launch itself.
        Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup();
        assertEquals(FaceSdkErrorCode.CAMERA_NO_PERMISSION, result.get().getError().getErrorCode());

        result.set(null);
        // The same intent is reused: the permission flag is flipped back to true and only the
        // camera-availability extra makes this launch fail.
        intent.putExtra("PermissionGranted", true).putExtra("AnyCameraAvailable", false);
        Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup();
        assertEquals(FaceSdkErrorCode.CAMERA_NOT_AVAILABLE, result.get().getError().getErrorCode());
    }

    @Test
    public void backDeliversThePendingResultAndAServerFailureReachesTheHost() throws Exception {
        LivenessCaptureActivity activity = launch(new ExtendedSettings.ExtendedSettingsBuilder().build());
        activity.onBackPressed();
        runUntil(() -> result.get() != null);
        assertEquals(FaceSdkErrorCode.CANCELLED, result.get().getError().getErrorCode());

        result.set(null);
        LivenessCaptureActivity second = launch(new ExtendedSettings.ExtendedSettingsBuilder().build());
        // The server is stopped after launch but before the session starts, so the first call the
        // session makes fails and surfaces as API_CALL_FAILED.
        server.stop();
        second.views.resultPanel.actionButton.performClick();
        runUntil(() -> result.get() != null);
        assertEquals(FaceSdkErrorCode.API_CALL_FAILED, result.get().getError().getErrorCode());
    }

    @Test
    public void aFailedCheckShowsTheRetryViewUntilTheAttemptsRunOut() throws Exception {
        LivenessCaptureActivity activity = launch(new ExtendedSettings.ExtendedSettingsBuilder().build());
        ((ExtendedSettings) activity.configuration).attemptsCount = 2;
        // attemptsCount is lowered to 2 after launch but before the session starts, giving one
        // retry. The first pause fails an attempt and shows the retry view; the second pause, with
        // no attempts left, ends with APPLICATION_INACTIVE.
        activity.views.resultPanel.actionButton.performClick();
        runUntil(() -> activity.isDetecting);

        // leaving the screen mid-session fails the check
        controller.pause();
        runUntil(() -> states.contains(SessionState.FAILED));
        assertEquals(View.VISIBLE, ((ProcessingFragment) activity.stateFragment).retryView2.getVisibility());
        // No outcome reaches the host yet because an attempt is still left.
        assertNull(result.get());
        // the aborted session's check has come back before the retry starts
        runUntil(() -> !activity.pendingVideos.isEmpty());

        // Before resuming, the test has waited for pendingVideos to be non-empty, so the aborted
        // session's check is back before the retry click.
        controller.resume();
        ((ProcessingFragment) activity.stateFragment).retryButton.performClick();
        // A second transaction on the server shows that the retry opened a new session rather than
        // reusing the first.
        runUntil(() -> server.transactions.size() == 2 && activity.isDetecting);
        assertTrue(states.contains(SessionState.RETRY));

        controller.pause();
        runUntil(() -> result.get() != null);
        assertEquals(FaceSdkErrorCode.APPLICATION_INACTIVE, result.get().getError().getErrorCode());
    }
}
