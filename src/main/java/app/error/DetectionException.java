/*
 * Checked exception with a ProcessingError code and a message. ResultParser raises it for failed
 * calls, unreadable answers and service refusals.
 */
package app.error;

import facecapture.ProcessingError;

/** Why a face detection request failed. */
public final class DetectionException extends Exception {
    public final ProcessingError errorCode;

    public DetectionException(ProcessingError errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ProcessingError getErrorCode() {
        return errorCode;
    }
}
