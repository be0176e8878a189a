package errors;

import facecapture.FaceSdkErrorCode;

/** An error of a liveness call: its SDK error code and message. */
public final class ErrorInfo extends Exception {
    public final FaceSdkErrorCode errorCode;

    public ErrorInfo(FaceSdkErrorCode errorCode) {
        this(errorCode, null);
    }

    public ErrorInfo(FaceSdkErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public FaceSdkErrorCode getErrorCode() {
        return errorCode;
    }
}
