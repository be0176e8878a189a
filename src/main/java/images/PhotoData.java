package images;

import facecapture.SpoofType;

/** One image of a face match request: its data in Base64 and what kind of image it is. */
public final class PhotoData {
    public final String data;
    public final SpoofType imageType;
    public final boolean detectAll;

    public PhotoData(String data, SpoofType imageType, boolean detectAll) {
        this.data = data;
        this.imageType = imageType;
        this.detectAll = detectAll;
    }

    public String getData() {
        return data;
    }

    public SpoofType getImageType() {
        return imageType;
    }

    public boolean isDetectAll() {
        return detectAll;
    }
}
