/*
 * These tests cover the online and offline service paths against a local FaceApiServer: face
 * matching, face detection, starting a liveness transaction, checking a liveness photo, mapping
 * failures to error codes, and uploading a video. Answers arrive on callbacks from background work
 * and are stored in AtomicReferences. await repeatedly runs the Robolectric main looper and sleeps
 * until such an answer appears. A test that reuses a holder sets it back to null before its next
 * request so that await waits for the new answer rather than returning the old one. stop clears
 * the static ServiceLocator.instance so no locator carries over from one test into the next.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.detection.DetectionResult;
import errors.ProcessingError;
import facecapture.FaceQualityError;
import facecapture.FaceSdkErrorCode;
import facecapture.ImageProcessingError;
import facecapture.LivenessMode;
import facecapture.LivenessStatus;
import facecapture.SpoofType;
import faceapi.FaceApiServer;
import images.PhotoData;
import input.AnalysisInput;
import results.AnalysisResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FaceApiServer server;
    private OnlineSession session;

    @Before
    public void start() throws Exception {
        server = new FaceApiServer();
        session = new OnlineSession(server.url());
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void stop() {
        server.stop();
        // A static singleton outlives the test instance, so it has to be reset by hand here.
        ServiceLocator.instance = null;
    }

    // runs the main looper until the background call has answered
    static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Waits for at most 1000 rounds of 10 ms plus looper time. On timeout it returns null, so
        // the test then fails on that null instead of hanging.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            // Runs the callbacks posted to the main looper, which is where the answer gets set.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer.get();
    }

    private static AnalysisInput twoImages(String first, String second) {
        List<PhotoData> images = Arrays.asList(new PhotoData(first, SpoofType.LIVE, false), new PhotoData(second, SpoofType.PRINTED, false));
        // The tag is expected back unchanged on the match result.
        return new AnalysisInput(images, null, "match-tag", null);
    }

    @Test
    public void facesAreMatchedOnlineAndServerCodesBecomeErrors() throws Exception {
        AtomicReference<AnalysisResult> answer = new AtomicReference<>();
        session.onMatchRequest(twoImages("AAAA", "AAAB"), answer::set);
        AnalysisResult result = await(answer);
        assertNull(result.error);
        assertEquals(2, result.detections.size());
        assertEquals(1, result.results.size());
        assertEquals(0.75f, result.results.get(0).similarity, 1e-6f);
        // The match's second face points at image index 1, the second input image.
        assertEquals(1, result.results.get(0).second.imageIndex);
        assertEquals("match-tag", result.tag);

        // Clears the holder so await waits for the next request's answer and does not return the
        // previous one.
        answer.set(null);
        session.onMatchRequest(twoImages("AAAA", ""), answer::set);
        ProcessingError error = await(answer).error;
        assertEquals(ImageProcessingError.IMAGE_EMPTY, error.getErrorCode());
        // The empty second image is refused with IMAGE_EMPTY, and the detail code checked is 1.
        assertEquals(1, error.getDetails().code);

        // a match naming an image past the input's last is dropped
        HttpResult beyond = new HttpResult("{\"results\":[{\"firstIndex\":0,\"firstFaceIndex\":0,\"secondIndex\":2,\"secondFaceIndex\":0}]}", null, 200);
        // The input has only images 0 and 1, so a match naming secondIndex 2 leaves no results.
        assertTrue(ResponseMapper.parseResults(twoImages("AAAA", "AAAB"), beyond).results.isEmpty());
    }

    @Test
    public void facesAreMatchedOfflineByTheEngine() throws Exception {
        AtomicReference<AnalysisResult> answer = new AtomicReference<>();
        // Goes through the local engine instead of the server. Two identical images give a
        // similarity of exactly 1.0.
        new ServiceFactory().onMatchRequest(twoImages("QUJD", "QUJD"), answer::set);
        AnalysisResult result = await(answer);
        assertNull(result.error);
        assertEquals(1.0f, result.results.get(0).similarity, 1e-6f);
    }

    @Test
    public void facesAreDetectedAndABadRequestIsRefused() throws Exception {
        // A blank 80 by 40 PNG. The face region the server returns spans x from 20 to 60, the
        // middle half of the width.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        String data = Base64.getEncoder().encodeToString(png.toByteArray());

        AtomicReference<DetectionResult> answer = new AtomicReference<>();
        session.detect(new app.model.DetectRequest(data, null, null, "d1"), answer::set);
        DetectionResult result = await(answer);
        assertNull(result.error);
        assertEquals(1, result.faces.size());
        assertEquals(20, result.faces.get(0).roi.left);
        assertEquals(60, result.faces.get(0).roi.right);
        assertEquals(2, result.faces.get(0).landmarks.size());

        answer.set(null);
        session.detect(new app.model.DetectRequest("not an image", null, null, null), answer::set);
        // Data that is not an image yields FR_FACE_NOT_DETECTED, while a null request yields
        // REQUEST_FAILED.
        assertEquals(facecapture.ProcessingError.FR_FACE_NOT_DETECTED, await(answer).error.getErrorCode());

        answer.set(null);
        session.detect(null, answer::set);
        assertEquals(facecapture.ProcessingError.REQUEST_FAILED, await(answer).error.getErrorCode());
    }

    /**
     * Builds an upload whose body is {"frames":n}. Against this server, 10 frames pass the check
     * and 3 frames fail with TRACK_BREAK.
     */
    private static UploadPayload payload(String transactionId, int frames) {
        UploadPayload payload = new UploadPayload();
        payload.transactionId = transactionId;
        payload.tag = "tag-1";
        payload.clientKey = "key";
        payload.data = ("{\"frames\":" + frames + "}").getBytes(StandardCharsets.UTF_8);
        return payload;
    }

    @Test
    public void livenessTransactionAndPhotoCheck() throws Exception {
        AtomicReference<TransactionResponse> transaction = new AtomicReference<>();
        // initSession answers through this listener, not through a per-call callback.
        session.sessionListener = transaction::set;
        session.initSession(app, new ProviderConfig("tag-1", LivenessMode.PASSIVE, 50, 90, new JSONObject().put("k", "v")));
        TransactionResponse started = await(transaction);
        assertNull(started.error);
        assertEquals("tag-1", started.tag);
        // The server keeps the body of each started transaction under "start". From it the test
        // reads the liveness mode as its ordinal and the custom metadata nested under
        // metadata.customMetadata.
        JSONObject sent = server.transactions.get(started.transactionId).getJSONObject("start");
        assertEquals(LivenessMode.PASSIVE.ordinal(), sent.getInt("type"));
        assertEquals("v", sent.getJSONObject("metadata").getJSONObject("customMetadata").getString("k"));

        AtomicReference<LivenessCheckResult> check = new AtomicReference<>();
        // processPhoto answers through the callback set here.
        session.setSession(new WeakReference<LivenessCheckCallback>(check::set));
        session.processPhoto(app, payload(started.transactionId, 10));
        LivenessCheckResult passed = await(check);
        assertEquals(LivenessStatus.PASSED, passed.getResult().getStatus());
        assertEquals(started.transactionId, passed.getResult().getTransactionId());
        assertNotNull(passed.getResult().age);
        // A passing check is complete and carries no hints.
        assertTrue(passed.isComplete());
        assertNull(passed.getHints());

        check.set(null);
        session.processPhoto(app, payload(started.transactionId, 3));
        LivenessCheckResult failed = await(check);
        assertEquals(FaceSdkErrorCode.PROCESSING_FAILED, failed.getResult().getError().getErrorCode());
        assertEquals(FaceQualityError.TRACK_BREAK, failed.getResult().getError().getDetails().getQualityError());
        // A failing check is not complete and carries one hint.
        assertFalse(failed.isComplete());
        assertEquals(1, failed.getHints().length);
    }

    @Test
    public void serverAndPermissionFailuresBecomeApiCallFailed() throws Exception {
        AtomicReference<LivenessCheckResult> check = new AtomicReference<>();
        session.setSession(new WeakReference<LivenessCheckCallback>(check::set));
        // the server knows no such transaction
        session.processPhoto(app, payload("unknown", 10));
        LivenessCheckResult unknown = await(check);
        assertEquals(FaceSdkErrorCode.API_CALL_FAILED, unknown.getResult().getError().getErrorCode());
        assertTrue(unknown.isComplete());

        // An unparseable age body also becomes API_CALL_FAILED rather than throwing.
        assertEquals(FaceSdkErrorCode.API_CALL_FAILED, AgeResult.fromString("{not json").getError().getErrorCode());

        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        HttpResult denied = new LivenessApiClient(new RequestConfig(server.url())).request("GET", server.url() + "/api/match", null, null, true);
        // With INTERNET denied, the request does not reach the server and returns the client's
        // error code 6.
        assertEquals(6, denied.error.getCode());
    }

    @Test
    public void videoIsUploadedAndDeleted() throws Exception {
        File video = File.createTempFile("liveness", ".mp4");
        // A three-byte file, which the server is expected to store with exactly that length.
        Files.write(video.toPath(), new byte[]{0, 1, 2});
        AtomicReference<String> completed = new AtomicReference<>();
        VideoRequestBuilder builder = new VideoRequestBuilder(server.url());
        // The callback gets the transaction id and a success flag, joined here so a single await
        // can check both.
        builder.setCallback((transactionId, success) -> completed.set(transactionId + ":" + success));
        builder.build().uploadVideoAsync(video, 1, false, "t-9", "s", 1);

        assertEquals("t-9:true", await(completed));
        // With these arguments the server files the upload under "t-9/liveness_aborted".
        assertEquals(3, server.videos.get("t-9/liveness_aborted").length);
        // The local video file is deleted after a successful upload.
        assertFalse(video.exists());
    }
}
