/*
 * Checked exception that carries only an integer error code, exposed through a getter.
 */
package app.api;

public final class ApiException extends Exception {
    public final int errorCode;

    public ApiException(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }
}
