package results;

import images.PhotoData;

/** One side of a compared pair: the image and the face in it. */
public final class FaceReference {
    public final int imageIndex;
    public final PhotoData image;
    public final int faceIndex;
    public final FaceResult face;

    public FaceReference(int imageIndex, PhotoData image, int faceIndex, FaceResult face) {
        this.imageIndex = imageIndex;
        this.image = image;
        this.faceIndex = faceIndex;
        this.face = face;
    }
}
