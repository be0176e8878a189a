/*
 * Holds one liveness result in final fields, built by OutcomeBuilder. Only transactionId, status
 * and error have getters, so tag, age and images are read from the public fields.
 */
package app.results;

import android.graphics.Bitmap;

import errors.ErrorInfo;
import facecapture.LivenessStatus;

/** The outcome of a liveness check as the host receives it. */
public final class LivenessOutcome {
    public final String tag;
    public final String transactionId;
    public final LivenessStatus status;
    public final Integer age;
    public final ErrorInfo error;
    /**
     * The array is stored as passed in, so the caller and this object share the same array and
     * Bitmaps.
     */
    public final Bitmap[] images;

    public LivenessOutcome(String tag, String transactionId, LivenessStatus status, Integer age, ErrorInfo error, Bitmap[] images) {
        this.tag = tag;
        this.transactionId = transactionId;
        this.status = status;
        this.age = age;
        this.error = error;
        this.images = images;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public LivenessStatus getStatus() {
        return status;
    }

    public ErrorInfo getError() {
        return error;
    }
}
