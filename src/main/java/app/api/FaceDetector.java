/*
 * Drives one capture session on the core engine held in the inherited detector field, which is
 * cast to CoreSession throughout. Each frame given to detectFrame pauses the module and is
 * processed on BaseLivenessService.executor. The module resumes only when the result allows more
 * frames, so one frame is in flight at a time. Results reach the UI through a main-looper handler.
 * Abort waits on resumeLatch for an in-flight frame before aborting. Finalizing hands the packaged
 * output to the liveness screen for modes 1 and 3, and to the face capture screen otherwise.
 */
package app.api;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import app.liveness.BaseCaptureActivity;
import app.liveness.Sdk;

import com.ralnevio.facesdk.FaceCaptureActivity;
import com.ralnevio.facesdk.LivenessCaptureActivity;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public final class FaceDetector extends FaceDetectionModule {
    /**
     * Only the values 1 and 3 are tested. They send finalizeSession output to the liveness upload
     * path, and any other value goes to the single-image path.
     */
    public final int mode;
    /**
     * Cast at different points to LivenessScreen, CaptureScreen, LivenessCaptureActivity,
     * FaceCaptureActivity or BaseCaptureActivity. It must therefore be an activity of the type
     * each path expects, or that path throws ClassCastException.
     */
    public final SessionListener callback;

    /**
     * Passed to startNewSession, used by sendPackageData when finalizing, and copied by abort
     * before the work leaves the calling thread.
     */
    public TransactionResponse session;
    /**
     * Created in abortDetection only while a frame is in flight, and released by resume. It is
     * never cleared, but counting down an already released latch has no effect.
     */
    public CountDownLatch resumeLatch;

    /**
     * Holds the last stage and target sector seen. handleFrameResult compares each frame against
     * them to decide whether the UI must switch stage or sector, and reset restores both.
     */
    public ProcessingStage processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
    public int targetSector = 0;

    /**
     * Bound to the main looper, so every callback and activity call posted here runs on the UI
     * thread while detection runs on the executor.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public FaceDetector(int mode, SessionListener callback) {
        super(ResponseFactory.create());
        this.callback = callback;
        this.mode = mode;
    }

    /**
     * Restores the stage and target sector so the next session's first frame is compared against
     * the starting values.
     */
    @Override
    public final void reset() {
        Sdk.getDiagnostics().logger.info("Reset face detection module");
        super.reset();

        processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
        targetSector = 0;
    }

    /**
     * Synchronized together with the check in abortDetection. Either this runs first and abort
     * sees the module is no longer paused, or the latch exists before this runs and gets counted
     * down, so abort cannot wait on a resume that already happened.
     */
    @Override
    public final synchronized void resume() {
        Sdk.getDiagnostics().logger.info("Resume face detection module");
        super.resume();

        if(resumeLatch != null) {
            resumeLatch.countDown();
        }
    }

    /**
     * A frame arriving while paused means a previous frame is still being processed, so it is
     * dropped rather than queued. Frames are also dropped once the core is aborted or finished.
     */
    public final void detectFrame(ByteBuffer frame, String detectParamsStr) {
        if(super.isPaused() || detector == null || ((CoreSession)detector).getAborted() || ((CoreSession)detector).getFinished()) {
            Sdk.getDiagnostics().logger.info("Face detector skipped frame");
            return;
        }

        Sdk.getDiagnostics().logger.info("Set detector on pause before detection");
        // Pausing before handing off to the executor is what keeps later frames out until
        // runDetection resumes the module.
        super.pause();
        BaseLivenessService.executor.execute(() -> runDetection(frame, detectParamsStr));
    }

    private void runDetection(ByteBuffer frame, String detectParamsStr) {
        Sdk.getDiagnostics().logger.info("Run face detection");
        DetectorResponse coreResponse = ((CoreSession)detector).processFrame(frame, detectParamsStr);
        // A null core response is treated as transient: the module resumes so the next frame is
        // tried.
        if(coreResponse == null) {
            resume();
            return;
        }

        // status is the mapped core code after IntArrays.decrement. Statuses 0, 2 and 3 end the
        // session by stopping the module, which is not resumed here, and each posts its own
        // callback.
        final int status = IntArrays.decrement(CoreStatusMapper.fromCode(coreResponse.code));
        switch (status) {
            case 0:
                super.stop();
                handler.post(callback::onSessionStopped);
                break;
            case 2:
                super.stop();
                handler.post(callback::onDetectionCompleted);
                break;
            case 3:
                super.stop();
                handler.post(callback::onFrameProcessingFailed);
                break;
            default:
                // Any other status goes through the frame parser; status 1 marks a frame reported
                // as having no faces.
                boolean noFaces = status == 1;

                FaceCaptureState frameResult = CoreResponseParser.parseFrameResult(coreResponse.response);
                if(frameResult == null) {
                    super.stop();
                    handler.post(callback::onFrameProcessingFailed);
                    break;
                }

                // The parsed frame state picks the next step. In case 1, a stage change makes
                // handleFrameResult return false and the module stays paused. Case 2 posts
                // completion without stopping or resuming, so further frames are skipped.
                switch (IntArrays.decrement(frameResult.state)) {
                    case 0:
                        super.stop();
                        handler.post(callback::onSessionStopped);
                        break;
                    case 1:
                        if(!handleFrameResult(frameResult, frame))
                            break;

                        resume();
                        break;
                    case 2:
                        handler.post(callback::onDetectionCompleted);
                        break;
                    default:
                        // Short-circuit: when status is not 1, the module resumes without
                        // handleFrameResult being called, so the UI gets no update for that frame.
                        // When status is 1, the UI is updated and the module resumes unless the
                        // stage changed.
                        if(!noFaces || handleFrameResult(frameResult, frame))
                            resume();
                        break;
                }
        }
    }

    /**
     * Adds data to the core package and then finalizes with the stored session, both on the
     * calling thread. It proceeds only if the core reports finished or in progress. A null
     * response or a mapped code of 4 posts onFrameProcessingFailed instead.
     */
    public final void sendPackageData(byte[] data) {
        Sdk.getDiagnostics().logger.info("Run finalize package operation");
        if(!((CoreSession)detector).getFinished() && !((CoreSession)detector).getInProgress()) {
            Sdk.getDiagnostics().logger.info("Cannot add data to package until detector is not aborted or finished");
            return;
        }

        DetectorResponse coreResponse = ((CoreSession)detector).addDataToPackage(data);
        if(coreResponse == null) {
            Sdk.getDiagnostics().logger.info("Core response is null, detector failed");
            handler.post(callback::onFrameProcessingFailed);
            return;
        }

        if(CoreStatusMapper.fromCode(coreResponse.code) == 4) {
            Sdk.getDiagnostics().logger.info("Core request failed, detector failed");
            handler.post(callback::onFrameProcessingFailed);
            return;
        }

        finalizeSession(session);
    }

    /**
     * Returns at once if the core is already finished. Otherwise aborting runs on the executor,
     * because abortDetection may block waiting for an in-flight frame.
     */
    public final void abort() {
        Sdk.getDiagnostics().logger.info("Called abort process");
        if(((CoreSession)detector).getFinished()) {
            Sdk.getDiagnostics().logger.info("Detector already aborted, skip operation");
            return;
        }

        // The copy is taken now, so a setSession call made before the executor runs does not
        // change which session is cancelled.
        TransactionResponse currentSession = session;
        BaseLivenessService.executor.execute(() -> abortDetection(currentSession));
    }

    /**
     * Uses the same finished-or-in-progress guard as sendPackageData, but runs finalizeSession on
     * the executor with the given session rather than the stored one.
     */
    public final void finalizePackage(TransactionResponse livenessSessionData) {
        Sdk.getDiagnostics().logger.info("Finalize package with liveness start model");
        if(!((CoreSession)detector).getFinished() && !((CoreSession)detector).getInProgress()) {
            Sdk.getDiagnostics().logger.info("Cannot finish package until detector is not aborted(" + ((CoreSession)detector).getFinished() + ") or finished(" + ((CoreSession)detector).getInProgress() + ")");
            return;
        }

        BaseLivenessService.executor.execute(() -> finalizeSession(livenessSessionData));
    }

    /**
     * Runs on the calling thread and returns null on a null response, a null body, or a mapped
     * code other than 1. Otherwise it returns the parsed start result, which may itself be null.
     */
    public final PageResult startSession(int type, FrameParams additionalData) {
        // The orientation is folded before being stored as rotation: -270 becomes 90, 270 becomes
        // -90 and -180 becomes 180. Any other value, such as 90 or 0, passes through unchanged.
        int rotation = additionalData.getOrientation();
        if (rotation == -270)
            rotation = 90;
        else if (rotation == 270)
            rotation = -90;
        else if(rotation == -180)
            rotation = 180;

        additionalData.setRotation(rotation);

        final DetectorResponse coreResponse = ((CoreSession)detector).startNewSession(session, type, additionalData);
        if(coreResponse == null) {
            Sdk.getDiagnostics().logger.error("Empty response object after start new session");
            return null;
        }
        Sdk.getDiagnostics().logger.info("Start new session core response: " + coreResponse);

        if (coreResponse.response == null) {
            Sdk.getDiagnostics().logger.error("Empty response body after start new session");
            return null;
        }

        final int coreCode = CoreStatusMapper.fromCode(coreResponse.code);
        if (coreCode != 1) {
            Sdk.getDiagnostics().logger.error("Got failed result to start new session, code: " + coreResponse.code + ", response: " + coreResponse.response);
            return null;
        }

        return CoreResponseParser.parseSessionStart(coreResponse.response);
    }

    /**
     * Every failure here posts onFrameProcessingFailed. Modes 1 and 3 need coreResponse.data and
     * post an UploadPayload to the liveness screen. Other modes need the parsed images and post
     * the first one to the capture screen.
     */
    public final void finalizeSession(TransactionResponse livenessSessionData) {
        Sdk.getDiagnostics().logger.info("Run finalize package operation");

        DetectorResponse coreResponse = ((CoreSession)detector).finalizePackage();
        if(coreResponse == null) {
            Sdk.getDiagnostics().logger.info("Core response is null, detector failed");
            handler.post(callback::onFrameProcessingFailed);
            return;
        }

        if(CoreStatusMapper.fromCode(coreResponse.code) == 4) {
            Sdk.getDiagnostics().logger.info("Core request failed, detector failed");
            handler.post(callback::onFrameProcessingFailed);
            return;
        }

        FaceCaptureState frameResult = CoreResponseParser.parseFrameResult(coreResponse.response);
        if(frameResult == null) {
            Sdk.getDiagnostics().logger.error("Cannot parse core response, detector failed");
            handler.post(callback::onFrameProcessingFailed);
            return;
        }

        if(mode == 1 || mode == 3) {
            if (coreResponse.data == null) {
                Sdk.getDiagnostics().logger.error("base64 image is null: " + (frameResult.images == null) + " request body is null, detector failed");
                handler.post(callback::onFrameProcessingFailed);
                return;
            }

            Sdk.getDiagnostics().logger.info("Base64 image is not null");
            // The image is sent only while the core is not finished and images exist. The parser
            // never leaves an empty images array, so index 0 is present whenever images is
            // non-null.
            String firstImage = !((CoreSession)detector).getFinished() && frameResult.images != null
                    ? frameResult.images[0] : null;

            LivenessScreen screen = (LivenessScreen) callback;
            UploadPayload requestData = new UploadPayload();
            requestData.clientKey = frameResult.publicKey;
            requestData.image = firstImage;
            requestData.data = coreResponse.data;

            Sdk.getDiagnostics().logger.info("Liveness start model is null: " + (livenessSessionData == null));
            handler.post(() -> {
                ((LivenessCaptureActivity) screen).startFaceDetection(requestData, livenessSessionData);
            });

            return;
        }

        if(frameResult.images == null) {
            Sdk.getDiagnostics().logger.error("base64 image is null, detector failed");
            handler.post(callback::onFrameProcessingFailed);
            return;
        }

        // images was checked for null above, and the parser only creates it with at least one
        // entry, so images[0] exists.
        CaptureScreen screen = (CaptureScreen) callback;
        handler.post(() -> ((FaceCaptureActivity) screen).processImageAsync(frameResult.images[0]));
    }

    /**
     * Returns whether the caller may resume the module. A stage change returns false and stores
     * the new target sector, which travels with the stage change rather than through
     * changeTargetSector. A new target sector alone returns true. Otherwise the frame's guidance
     * is posted to the activity.
     */
    public final boolean handleFrameResult(FaceCaptureState frameResult, ByteBuffer frame) {
        if(frameResult.processingStage != processingStage) {
            processingStage = frameResult.processingStage;
            targetSector = frameResult.targetSector;

            LivenessScreen screen = (LivenessScreen) callback;
            // frame.array() needs a ByteBuffer backed by an accessible array; a direct or
            // read-only buffer makes it throw.
            handler.post(() -> ((LivenessCaptureActivity) screen).onStageChanged(frame.array(), frameResult.targetSector));

            return false;
        }

        if(frameResult.targetSector != targetSector) {
            Sdk.getDiagnostics().logger.info("Module, set new target sector to: " + frameResult.targetSector);
            targetSector = frameResult.targetSector;

            LivenessScreen screen = (LivenessScreen) callback;
            // The lambda reads the targetSector field when it runs on the UI thread, so it
            // delivers whatever value the field holds at that moment.
            handler.post(() -> ((LivenessCaptureActivity) screen).changeTargetSector(targetSector));

            return true;
        }

        FaceOrientation orientation = null;
        // Orientation is taken from the first debug face only when debug output holds at least one
        // face.
        if (frameResult.debugOutput != null && frameResult.debugOutput.faces != null && frameResult.debugOutput.faces.length > 0)
            orientation = frameResult.debugOutput.faces[0].orientation;

        FaceOrientation finalOrientation = orientation;
        handler.post(() -> notifyFrameResult(frameResult, finalOrientation));
        return true;
    }

    /**
     * Runs on the executor. If a frame is in flight, it blocks until resume counts the latch down,
     * then pauses and aborts the core session. A null abort response ends quietly, an unparseable
     * one posts onFrameProcessingFailed, and only liveness screens are told to cancel.
     */
    private void abortDetection(TransactionResponse livenessSessionData) {
        CountDownLatch latch = null;
        synchronized (this) {
            // Checking the pause state and creating the latch under the same lock as resume means
            // resume cannot slip in between the check and the latch creation.
            if(super.isPaused())
                latch = resumeLatch = new CountDownLatch(1);
        }
        if(latch != null) {
            try {
                Sdk.getDiagnostics().logger.info("Waiting when frame detection complete...");
                // An interrupt is logged and the abort continues without waiting further.
                latch.await();
            } catch (InterruptedException e) {
                Sdk.getDiagnostics().logger.errorException(e);
            }
        }

        Sdk.getDiagnostics().logger.info("Set detector on pause before abort operation");
        // Pausing here makes detectFrame drop frames while the abort runs.
        super.pause();
        Sdk.getDiagnostics().logger.info("Run abourt operation");

        DetectorResponse coreResponse = ((CoreSession)detector).abortSession();
        if (coreResponse == null)
            return;

        final FaceCaptureState frameResult = CoreResponseParser.parseFrameResult(coreResponse.response);
        if (frameResult == null) {
            handler.post(callback::onFrameProcessingFailed);
            return;
        }

        if (callback instanceof LivenessScreen) {
            Sdk.getDiagnostics().logger.info("Abort, Liveness start model is null: " + (livenessSessionData == null));
            handler.post(() -> startLivenessActivity(livenessSessionData));
        }
    }

    /**
     * Runs on the UI thread and forwards the parsed guidance fields to the capture activity.
     */
    private void notifyFrameResult(FaceCaptureState frameResult, FaceOrientation faceOrientation) {
        ((BaseCaptureActivity)callback).onFaceMessage(frameResult.message,
                frameResult.readiness,
                frameResult.currentSector,
                frameResult.facePosition,
                frameResult.processingStage);
    }

    /**
     * Runs on the UI thread and asks the liveness activity to cancel with the session copied when
     * abort was called.
     */
    private void startLivenessActivity(TransactionResponse livenessSessionData) {
        LivenessScreen screen = (LivenessScreen)callback;
        ((LivenessCaptureActivity) screen).cancelLiveness(livenessSessionData);
    }

    public final TransactionResponse getSession() {
        return session;
    }

    /**
     * Reports the core session's aborted flag.
     */
    public final boolean isBusy(){
        return ((CoreSession)detector).getAborted();
    }

    public final void setSession(TransactionResponse session){
        this.session = session;
    }

    /**
     * Calls setAborted on the core session.
     */
    public final void resumeCore(){
        ((CoreSession)detector).setAborted();
    }
}
