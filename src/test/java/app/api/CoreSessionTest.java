/*
 * Runs a CoreSession under Robolectric through a full capture. A session is started, frames of
 * uniform brightness are fed in, the readiness and stage reported after each frame are checked,
 * and a video is added before the package is finalized and the session aborted. A second test
 * checks the status returned by calls made with no session, with too small a frame, and before the
 * session is complete. Each test gets its session from ResponseFactory.create, and the shared
 * ServiceLocator instance is cleared after every test.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreSessionTest {
    /**
     * Frame dimensions, which frameParams passes to the session and frame uses to size each
     * buffer.
     */
    private static final int W = 64;
    private static final int H = 48;

    @After
    public void dropCore() {
        // The ServiceLocator instance is static, so clearing it stops one test's core from
        // carrying over into the next.
        ServiceLocator.instance = null;
    }

    private static ByteBuffer frame(int luma) {
        // NV21 takes W*H luma bytes plus half as many chroma bytes: 64*48*3/2 = 4608.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // Every byte, chroma included, gets the same value, so the frame's brightness is set by
        // that one number.
        Arrays.fill(nv21, (byte) luma);
        return ByteBuffer.wrap(nv21);
    }

    private static FrameParams frameParams() {
        FrameParams params = new FrameParams();
        params.setImageWidth(W);
        params.setImageHeight(H);
        return params;
    }

    @Test
    public void sessionRunsFromStartToPackage() throws Exception {
        CoreSession session = ResponseFactory.create();
        TransactionResponse transaction = TransactionResponse.parse("{\"transactionId\":\"t1\",\"tag\":\"x\"}");
        DetectorResponse start = session.startNewSession(transaction, 1, frameParams());
        assertEquals(1, CoreStatusMapper.fromCode(start.code));
        PageResult ovals = CoreResponseParser.parseSessionStart(start.response);
        // The start response lists two oval items, normal and near, with a count of 8.
        assertEquals(2, ovals.items.size());
        assertEquals(8, ovals.count);
        FaceRect normal = (FaceRect) ovals.items.get(0);
        FaceRect near = (FaceRect) ovals.items.get(1);
        assertEquals(W / 2, normal.center.x);
        // The near oval's horizontal axis is larger than the normal oval's.
        assertTrue(near.axes.x > normal.axes.x);
        assertFalse(session.getInProgress());

        // a dark frame asks for light and counts for nothing
        FaceCaptureState dark = CoreResponseParser.parseFrameResult(session.processFrame(frame(10), "{}").response);
        assertEquals(FaceMessage.eFL_Message_lowBrightness, dark.message);
        assertEquals(0f, dark.readiness, 0f);

        FaceCaptureState state = null;
        DetectorResponse answer = null;
        // Ten frames at value 120. After the fifth (i == 4) the normal stage already reads
        // readiness 1, yet the session is not in progress. After the tenth it has moved to the
        // near stage and asks the user to hold still.
        for (int i = 0; i < 10; i++) {
            answer = session.processFrame(frame(120), "{}");
            state = CoreResponseParser.parseFrameResult(answer.response);
            if (i == 4) {
                assertEquals(ProcessingStage.eFL_ProcessingStage_Normal, state.processingStage);
                assertEquals(1f, state.readiness, 0f);
                assertFalse(session.getInProgress());
            }
        }
        assertEquals(ProcessingStage.eFL_ProcessingStage_Near, state.processingStage);
        assertEquals(FaceMessage.eFL_Message_HoldStill, state.message);
        assertNotNull(state.facePosition);
        assertEquals(3, CoreStatusMapper.fromCode(answer.code));
        assertTrue(session.getInProgress());
        assertFalse(session.getFinished());

        byte[] video = {1, 2, 3};
        // The video bytes go into the package before finalizePackage, and they come back as the
        // first item, named processingVideo.
        assertEquals(1, CoreStatusMapper.fromCode(session.addDataToPackage(video).code));
        DetectorResponse packaged = session.finalizePackage();
        FaceCaptureState finalState = CoreResponseParser.parseFrameResult(packaged.response);
        assertEquals(1, finalState.images.length);
        assertFalse(finalState.publicKey.isEmpty());
        // The package data is UTF-8 JSON that holds the transaction id given at start.
        JSONObject dataPackage = new JSONObject(new String(packaged.data, StandardCharsets.UTF_8));
        assertEquals("t1", dataPackage.getJSONObject("session").getString("transactionId"));
        // the scenario goes to the core counted from 0
        assertEquals(0, dataPackage.getJSONObject("session").getJSONObject("config").getInt("scenario"));
        assertEquals("processingVideo", dataPackage.getJSONArray("items").getJSONObject(0).getString("dataName"));

        // Aborting marks the session finished and no longer in progress, and still returns a
        // response that parses.
        DetectorResponse aborted = session.abortSession();
        assertTrue(session.getFinished());
        assertFalse(session.getInProgress());
        assertNotNull(CoreResponseParser.parseFrameResult(aborted.response));
    }

    @Test
    public void framesWithoutASessionOrOfTheWrongSizeFail() {
        CoreSession session = ResponseFactory.create();
        // With no session started, both processFrame and finalizePackage return a code that maps
        // to 4.
        assertEquals(4, CoreStatusMapper.fromCode(session.processFrame(frame(120), "{}").code));
        assertEquals(4, CoreStatusMapper.fromCode(session.finalizePackage().code));

        session.startNewSession(null, 1, frameParams());
        // A buffer of W = 64 bytes falls far short of the 4608 that the frame size needs, so the
        // frame is rejected with the same mapped code 4.
        DetectorResponse small = session.processFrame(ByteBuffer.wrap(new byte[W]), "{}");
        assertEquals(4, CoreStatusMapper.fromCode(small.code));
        // the session is not complete, so there is no package yet
        assertEquals(4, CoreStatusMapper.fromCode(session.finalizePackage().code));
        // parseFrameResult returns null for a null response rather than throwing.
        assertNull(CoreResponseParser.parseFrameResult(null));
    }
}
