/*
 * An exception that carries a FaceSdkErrorCode and optional StatusDetails. The shorter
 * constructors chain to the three-argument one, passing null for whatever they leave out.
 */
package errors;

import facecapture.FaceSdkErrorCode;

/** An error of a liveness call: its SDK error code and message. */
public final class ErrorInfo extends Exception {
    public final FaceSdkErrorCode errorCode;
    public final StatusDetails details;

    public ErrorInfo(FaceSdkErrorCode errorCode) {
        this(errorCode, null);
    }

    public ErrorInfo(FaceSdkErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public ErrorInfo(FaceSdkErrorCode errorCode, String message, StatusDetails details) {
        // The message becomes the Exception message, so getMessage returns it, or null when none
        // was given.
        super(message);
        this.errorCode = errorCode;
        // details is not set as the cause, so getCause does not return it.
        this.details = details;
    }

    public FaceSdkErrorCode getErrorCode() {
        return errorCode;
    }

    public StatusDetails getDetails() {
        return details;
    }
}
