/*
 * Checked exception that carries an integer code and an optional inner exception; setCause records
 * the cause in both innerException and the standard Throwable cause.
 */
package app.api;

public final class ApiException2 extends Exception {
    public Exception innerException;
    public int code;

    public ApiException2(int i, String str) {
        super(str);
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }

    public final Exception getInnerException() {
        return this.innerException;
    }

    public final void setInnerException(Exception exc) {
        this.innerException = exc;
    }

    /**
     * innerException is assigned first, then initCause runs; initCause throws
     * IllegalStateException if a cause was already set, so only the first call fully succeeds.
     */
    public final void setCause(Exception exc) {
        setInnerException(exc);
        initCause(exc);
    }
}
