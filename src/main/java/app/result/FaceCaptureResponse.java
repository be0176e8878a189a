package app.result;

import android.graphics.Bitmap;

import app.errors.FaceCaptureException;

/** The face capture screen's result: the captured face image, or why there is none. */
public final class FaceCaptureResponse {
    public final Bitmap image;
    public final FaceCaptureException exception;

    public FaceCaptureResponse(Bitmap image, FaceCaptureException exception) {
        this.image = image;
        this.exception = exception;
    }
}
