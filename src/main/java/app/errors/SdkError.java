/*
 * Checked exception for a failed core initialisation, holding a CoreErrorCode and optional
 * ErrorDetails. Its message is the code's name, with ": " and the details' message added when
 * details exist.
 */
package app.errors;

import facecapture.CoreErrorCode;

/** Why initialising the core failed. */
public final class SdkError extends Exception {
    public final CoreErrorCode errorCode;
    public final ErrorDetails details;

    public SdkError(CoreErrorCode errorCode) {
        this(errorCode, null);
    }

    public SdkError(CoreErrorCode errorCode, ErrorDetails details) {
        super(details == null ? errorCode.name() : errorCode.name() + ": " + details.message);
        this.errorCode = errorCode;
        this.details = details;
    }
}
