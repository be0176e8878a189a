/*
 * Drives one session of the native face core through ServiceLocator. startNewSession sends a JSON
 * config built from the transaction and frame parameters, processFrame feeds each frame,
 * addDataToPackage and finalizePackage build the package, and abortSession asks the core to stop.
 * Each call is skipped and returns null when LicenseUtils reports no detector. Replies from
 * starting, processing and aborting update the finished and inProgress flags through updateStatus;
 * the packaging calls leave those flags unchanged.
 */
package app.api;

import app.diagnostics.DeviceInfo;
import app.liveness.Sdk;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session with the internal face SDK core.
 * <p/>
 * Starts a session, feeds frames via {@link #processFrame(ByteBuffer, String)}, packages data
 * and aborts the session, keeping the status reported by the core.
 */
public final class CoreSession implements Tagged {

    /** {@code true} when the last status-updating result reported status 5. */
    public boolean finished;

    /** {@code true} when the last status-updating result reported status 1 or 3. */
    public boolean inProgress;

    /** {@code true} once {@link #setAborted()} was called. */
    public boolean aborted;

    /**
     * Returns the core's reply, or null when no detector is available; in both cases inProgress
     * ends false.
     */
    public final DetectorResponse startNewSession(
            final TransactionResponse sessionResult,
            final int scenario,
            final FrameParams params
    ) {
        DetectorResponse coreResult = null;

        if(!LicenseUtils.isDetectorNull()) {

            JSONObject jsonObject = new JSONObject();

            try {
                // If rawJson fails to parse, the catch below logs the error and the empty object
                // is sent as "{}", with no config or metadata.
                if (sessionResult != null) {
                    jsonObject = new JSONObject(sessionResult.rawJson);
                }

                JSONObject config = jsonObject.optJSONObject("config");

                // Keeps any config fields that came with the transaction, then adds or overwrites
                // the frame fields below.
                if (config == null) {
                    config = new JSONObject();
                    jsonObject.put("config", config);
                }

                // 0 is not a valid scenario; the core expects the value zero-based.
                if (scenario == 0) {
                    throw new NullPointerException();
                }
                // The core receives the scenario minus one, so scenario 2 is sent as 1.
                config.put("scenario", scenario - 1);

                config.put("frameWidth", params.getImageWidth());
                config.put("frameHeight", params.getImageHeight());
                config.put("fov", params.getFov());
                config.put("focalLength", params.getFocalLength());
                config.put("numChannels", 3);
                config.put("rotationAngle", params.getRotation());
                config.put("debugOutput", true);

                // Each optional value below is written only when its getter returns non-null;
                // otherwise the key is absent from the config.
                if (params.getMinBrightness() != null) {
                    config.put("minBrightness", params.getMinBrightness());
                }

                if (params.getMinHoldStillFraction() != null) {
                    config.put("minHoldStillFraction", params.getMinHoldStillFraction());
                }

                if (params.getMessageQueueSize() != null) {
                    config.put("messageQueueSize", params.getMessageQueueSize());
                }

                if (params.getHoldStillNormalTimeout() != null) {
                    // Seconds become whole milliseconds by truncation, so 2.5 becomes 2500 and
                    // 1.2345 becomes 1234.
                    config.put("holdStillNormalTimeoutMs", (int) (params.getHoldStillNormalTimeout() * 1000));
                }

                if (params.getNormalTimeout() != null) {
                    config.put("normalTimeoutMs", (int) (params.getNormalTimeout() * 1000));
                }

                JSONObject metadata = jsonObject.optJSONObject("metadata");

                if (metadata == null) {
                    metadata = new JSONObject();
                    jsonObject.put("metadata", metadata);
                }

                // Screen brightness, battery level and SDK version are passed together with the
                // metadata object, which is already attached to jsonObject.
                DeviceInfo.buildPayload(
                        params.getScreenBrightness(),
                        params.getBatteryLevel(),
                        metadata,
                        Sdk.getInstance().getVersion()
                );
            } catch (JSONException e) {
                // A JSON failure is only logged; the session still starts with whatever was built
                // up to that point.
                Sdk.getInstance().logger.error(e);
            }

            String paramsString = jsonObject.toString();

            Sdk.getInstance().logger.debug("Start new session with: " + paramsString);

            coreResult = ServiceLocator.getInstance().process(null, ApiAction.StartNewSession, null, paramsString);

            Sdk.getInstance().logger.debug("Start new session result: " + coreResult);
        }


        updateStatus(coreResult);

        // Forces inProgress to false even when the reply status is 1 or 3, so a new session never
        // starts out marked as in progress.
        inProgress = false;

        return coreResult;
    }

    public final DetectorResponse processFrame(
            final ByteBuffer byteBuffer,
            final String params
    ) {
        DetectorResponse coreResult = null;

        // array() requires a buffer with an accessible backing array; a direct or read-only buffer
        // throws here.
        byte[] bytesBuffer = byteBuffer.array();

        if(!LicenseUtils.isDetectorNull()) {

            //need size % 4 == 0;
            if (bytesBuffer != null && bytesBuffer.length % 4 != 0) {
                Sdk.getInstance().logger.debug("Frame buffer length is not a multiple of 4");
                // Pads with zero bytes up to the next multiple of 4, keeping the original bytes
                // first; for example, a 10-byte frame becomes 12 bytes.
                ByteBuffer newBuffer = ByteBuffer.wrap(new byte[bytesBuffer.length + 4 - bytesBuffer.length % 4]);
                newBuffer.put(bytesBuffer);
                bytesBuffer = newBuffer.array();
            }

            Sdk.getInstance().logger.debug(String.format("Frame params: %s", params));

            final long startTime = System.currentTimeMillis();

            coreResult = ServiceLocator.getInstance().process(null, ApiAction.Process, bytesBuffer, params);

            final long endTime = System.currentTimeMillis();

            Sdk.getInstance().logger.debug(String.format("Performance: Core process time %s ms",  endTime - startTime));
            // Long results are cut to their first 3000 characters for the log only; the returned
            // object is not changed.
            Sdk.getInstance().logger.debug(String.format("Result: %s", coreResult != null && coreResult.toString().length() > 3000 ? coreResult.toString().substring(0, 3000) : coreResult));
        }

        updateStatus(coreResult);

        return coreResult;
    }

    /**
     * Sends the bytes as a "processingVideo" item, reporting null bytes as size 0. Status flags
     * are not updated.
     */
    public final DetectorResponse addDataToPackage(byte[] bytes) {
        Sdk.getInstance().logger.debug("core add data to package");

        DetectorResponse coreResult = null;

        if(!LicenseUtils.isDetectorNull()) {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("dataName", "processingVideo");
                jsonObject.put("sizeBytes", bytes != null ? bytes.length : 0);
            } catch (JSONException e) {
                Sdk.getInstance().logger.error(e);
            }

            String paramsString = jsonObject.toString();
            final long startTime = System.currentTimeMillis();

            coreResult = ServiceLocator.getInstance().process(null, ApiAction.AddDataToPackage, bytes, paramsString);

            final long endTime = System.currentTimeMillis();

            Sdk.getInstance().logger.debug(String.format("Core process time %s ms",  endTime - startTime));
            Sdk.getInstance().logger.debug(String.format("Result add data to package: %s", coreResult != null && coreResult.toString().length() > 3000 ? coreResult.toString().substring(0, 3000) : coreResult));
        }

        return coreResult;
    }

    /**
     * Asks the core to close the package with no data or parameters; status flags are not updated.
     */
    public final DetectorResponse finalizePackage() {
        Sdk.getInstance().logger.debug("core finalize package");

        DetectorResponse coreResult = null;

        if(!LicenseUtils.isDetectorNull()) {

            final long startTime = System.currentTimeMillis();

            coreResult = ServiceLocator.getInstance().process(null, ApiAction.FinalizePackage, null, null);

            final long endTime = System.currentTimeMillis();

            Sdk.getInstance().logger.debug(String.format("Core process time %s ms",  endTime - startTime));
            Sdk.getInstance().logger.debug(String.format("Result finalize package: %s", coreResult != null && coreResult.toString().length() > 3000 ? coreResult.toString().substring(0, 3000) : coreResult));
        }

        return coreResult;
    }

    /**
     * Sends an abort request through the same Process action used for frames, with no frame data,
     * and updates the status from the reply. It does not set aborted; only setAborted does that.
     */
    public final DetectorResponse abortSession() {
        Sdk.getInstance().logger.debug("abort session");

        DetectorResponse coreResult = null;

        if(!LicenseUtils.isDetectorNull()) {
            String paramsString = "{\"abortSession\": true}";

            Sdk.getInstance().logger.debug(String.format("params: %s", paramsString));

            final long startTime = System.currentTimeMillis();

            coreResult = ServiceLocator.getInstance().process(null, ApiAction.Process, null, paramsString);

            final long endTime = System.currentTimeMillis();

            Sdk.getInstance().logger.debug(String.format("Core process time %s ms",  endTime - startTime));
            Sdk.getInstance().logger.debug(String.format("Result abort session: %s", coreResult != null && coreResult.toString().length() > 3000 ? coreResult.toString().substring(0, 3000) : coreResult));
        }

        updateStatus(coreResult);

        return coreResult;
    }

    /**
     * Both flags are overwritten from the mapped status on every call: 5 sets finished, 1 or 3
     * sets inProgress, and any other status clears both. A null reply leaves the flags as they
     * were.
     */
    public final void updateStatus(DetectorResponse details) {

        if(details == null) {
            return;
        }

        final int statusCode = CoreStatusMapper.fromCode(details.code);

        finished = statusCode == 5;
        inProgress = statusCode == 1 || statusCode == 3;

    }

    public final boolean getFinished() {
        return finished;
    }

    public final boolean getInProgress() {
        return inProgress;
    }

    public final boolean getAborted() {
        return aborted;
    }

    public final void setAborted() {
        aborted = true;
    }
}
