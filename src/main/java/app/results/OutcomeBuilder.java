/*
 * Assembles a LivenessOutcome field by field. setValues sets all six fields at once, and setError
 * replaces only the error, so calling setError after setValues overrides the error passed there.
 */
package app.results;

import android.graphics.Bitmap;

import errors.ErrorInfo;
import facecapture.LivenessStatus;

public final class OutcomeBuilder {
    public String tag;
    public String transactionId;
    /**
     * Defaults to UNKNOWN, so an outcome built with only setError still has a status.
     */
    public LivenessStatus status = LivenessStatus.UNKNOWN;
    public Integer age;
    public ErrorInfo error;
    public Bitmap[] images;

    /**
     * Overwrites every field, status included, so passing null here replaces the UNKNOWN default.
     */
    public OutcomeBuilder setValues(String tag, String transactionId, LivenessStatus status, Integer age, ErrorInfo error, Bitmap[] images) {
        this.tag = tag;
        this.transactionId = transactionId;
        this.status = status;
        this.age = age;
        this.error = error;
        this.images = images;
        return this;
    }

    public OutcomeBuilder setError(ErrorInfo error) {
        this.error = error;
        return this;
    }

    public LivenessOutcome build() {
        return new LivenessOutcome(tag, transactionId, status, age, error, images);
    }
}
