package results;

import java.util.List;

import errors.ProcessingError;
import images.PhotoData;

/** The faces found in one image of a face match request, or why none were. */
public final class ImageResult {
    public final int imageIndex;
    public final PhotoData image;
    public final List<FaceResult> faces;
    public final ProcessingError error;

    public ImageResult(int imageIndex, PhotoData image, List<FaceResult> faces, ProcessingError error) {
        this.imageIndex = imageIndex;
        this.image = image;
        this.faces = faces;
        this.error = error;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public List<FaceResult> getFaces() {
        return faces;
    }
}
