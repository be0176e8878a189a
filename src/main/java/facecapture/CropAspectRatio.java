/*
 * Output crop aspect ratios, each tied to an integer code from 0 to 4 in declaration order.
 */
package facecapture;

public enum CropAspectRatio {
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4(0),
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5(1),
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3(2),
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1(3),
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9(4);

    /**
     * Each code equals its constant's ordinal, so reordering the constants would break that match.
     */
    public final int value;

    CropAspectRatio(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
