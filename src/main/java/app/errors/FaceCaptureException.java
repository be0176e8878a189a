package app.errors;

import facecapture.SessionError;

/** Why the face capture screen gave no image. */
public final class FaceCaptureException extends Exception {
    public final SessionError errorCode;

    public FaceCaptureException(SessionError errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public SessionError getErrorCode() {
        return errorCode;
    }
}
