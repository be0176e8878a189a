/*
 * A fluent builder for FaceCaptureResponse. Each setter stores a value and returns the builder,
 * and build passes whatever was set to the constructor, with null for any field that was never
 * set.
 */
package app.result;

import android.graphics.Bitmap;

import app.errors.FaceCaptureException;

public final class FaceCaptureResponseBuilder {
    public Bitmap image;
    public FaceCaptureException exception;

    public FaceCaptureResponseBuilder setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public FaceCaptureResponseBuilder setException(FaceCaptureException exception) {
        this.exception = exception;
        return this;
    }

    /**
     * Can be called more than once. Each call makes a new response from the current values.
     */
    public FaceCaptureResponse build() {
        return new FaceCaptureResponse(image, exception);
    }
}
