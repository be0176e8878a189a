package app.api;

import app.errors.SdkError;
import app.results.ProcessedData;

/**
 * Outcome of SDK core initialization.
 * <p/>
 * When initialization succeeds, {@link #payload} holds data parsed from the
 * core's response and {@link #error} is {@code null}. When initialization fails,
 * {@link #error} describes the cause.
 */
public final class InitResult {

    /** {@code true} when initialization completed without errors. */
    public boolean success;

    /** Data parsed from the core's init response on success. */
    public ProcessedData payload;

    /** Error information, or {@code null} on success. */
    public SdkError error;
}
