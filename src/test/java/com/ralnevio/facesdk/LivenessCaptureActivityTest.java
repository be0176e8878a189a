package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.api.ServiceLocator;
import app.liveness.Sdk;
import app.results.LivenessOutcome;
import app.ui.theme.ExtendedSettings;
import faceapi.FaceApiServer;
import facecapture.LivenessStatus;
import facecapture.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivenessCaptureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FaceApiServer server;
    private final List<SessionState> states = new ArrayList<>();
    private final AtomicReference<LivenessOutcome> result = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = new FaceApiServer();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        FaceCaptureActivityTest.addCamera(app);
        Sdk.getInstance().notificationCallback = notification -> states.add(notification.getStatus());
        Sdk.getInstance().livenessCompletion = result::set;
    }

    @After
    public void stop() {
        server.stop();
        Sdk.instance = null;
        ServiceLocator.instance = null;
    }

    // runs the main looper, its delayed work included, until the condition holds
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private LivenessCaptureActivity launch(ExtendedSettings settings) {
        Intent intent = new Intent(app, LivenessCaptureActivity.class)
                .putExtra("configuration", settings)
                .putExtra("serviceUrl", server.url());
        LivenessCaptureActivity activity = Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup().get();
        FaceCaptureActivityTest.startCamera(activity);
        return activity;
    }

    @Test
    public void livenessCheckRunsFromOnboardingToTheHostsResult() throws Exception {
        LivenessCaptureActivity activity = launch(new ExtendedSettings.ExtendedSettingsBuilder().build());
        activity.views.resultPanel.actionButton.performClick();
        runUntil(() -> !activity.ignoringFrames);

        FaceCaptureActivityTest.feedFrames(activity, 150, 6);
        runUntil(() -> !activity.ignoringFrames);
        FaceCaptureActivityTest.feedFrames(activity, 150, 6);
        runUntil(() -> result.get() != null);

        assertEquals(LivenessStatus.PASSED, result.get().getStatus());
        assertNull(result.get().getError());
        assertTrue(states.toString(), states.containsAll(List.of(SessionState.START, SessionState.PREPARING, SessionState.NEXT_STAGE, SessionState.PROCESSING, SessionState.SUCCESS)));
        assertEquals(1, server.transactions.size());
        // the synchronous upload mode sends the session's video
        assertTrue(server.videos.containsKey(result.get().getTransactionId() + "/liveness_default"));
    }
}
