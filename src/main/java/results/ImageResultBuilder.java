/*
 * Accumulates the faces found in one image and an optional error, then build wraps them in an
 * ImageResult.
 */
package results;

import java.util.ArrayList;
import java.util.List;

import errors.ErrorDetails;
import errors.ProcessingError;
import facecapture.ImageProcessingError;
import images.PhotoData;

public final class ImageResultBuilder {
    public final int imageIndex;
    public final PhotoData image;
    /**
     * build passes this same list, so faces added after build also appear in results already
     * built.
     */
    public final List<FaceResult> faces = new ArrayList<>();
    public ProcessingError error;

    public ImageResultBuilder(int imageIndex, PhotoData image) {
        this.imageIndex = imageIndex;
        this.image = image;
    }

    public ImageResultBuilder setError(ImageProcessingError errorCode, String message) {
        // The ErrorDetails code is always 0 here; only the message varies.
        this.error = new ProcessingError(errorCode, new ErrorDetails(0, message));
        return this;
    }

    public ImageResultBuilder addFace(FaceResult face) {
        faces.add(face);
        return this;
    }

    public ImageResult build() {
        return new ImageResult(imageIndex, image, faces, error);
    }
}
