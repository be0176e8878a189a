package app.callback;

import app.result.FaceCaptureResponse;

/** Receives the face capture screen's result. */
public interface CompletionCallback {
    void onCompleted(FaceCaptureResponse response);
}
