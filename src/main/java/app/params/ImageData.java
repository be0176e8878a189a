package app.params;

/** An image to add to a person, in Base64. */
public final class ImageData {
    public final String image;

    public ImageData(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
