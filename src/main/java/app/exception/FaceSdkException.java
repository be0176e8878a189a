/*
 * Checked exception whose only constructor takes a message.
 */
package app.exception;

public final class FaceSdkException extends Exception {
    public FaceSdkException(String message) {
        super(message);
        app.internal.Checks.checkNotNullParameter(message, "message");
    }
}
