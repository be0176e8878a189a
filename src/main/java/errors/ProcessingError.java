package errors;

import facecapture.ImageProcessingError;

/** Why a face match or a person-database call failed. */
public final class ProcessingError extends Exception {
    public final ImageProcessingError errorCode;
    public final ErrorDetails details;

    public ProcessingError(ImageProcessingError errorCode, ErrorDetails details) {
        super(details == null ? errorCode.name() : details.message);
        this.errorCode = errorCode;
        this.details = details;
    }

    // an error the service answered with its own code
    public ProcessingError(int code, String message) {
        this(ImageProcessingError.API_CALL_FAILED, new ErrorDetails(code, message));
    }

    public ImageProcessingError getErrorCode() {
        return errorCode;
    }

    public ErrorDetails getDetails() {
        return details;
    }
}
