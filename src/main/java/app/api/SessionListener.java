/*
 * Callbacks for session events: a frame processing failure, completed detection and a stopped
 * session.
 */
package app.api;

public interface SessionListener {
    void onFrameProcessingFailed();

    void onDetectionCompleted();

    void onSessionStopped();
}
