/*
 * Holds a FaceReference that setReference creates immediately; build returns that same object, or
 * null if setReference was never called.
 */
package results;

import images.PhotoData;

public final class FaceReferenceBuilder {
    public FaceReference reference;

    public FaceReferenceBuilder setReference(int imageIndex, PhotoData image, int faceIndex, FaceResult face) {
        this.reference = new FaceReference(imageIndex, image, faceIndex, face);
        return this;
    }

    public FaceReference build() {
        return reference;
    }
}
