/*
 * Tri-state quality check outcome whose codes equal the constants' ordinals.
 */
package facecapture;

public enum ImageQualityStatus {
    IMAGE_QUALITY_RESULT_STATUS_FALSE(0),
    IMAGE_QUALITY_RESULT_STATUS_TRUE(1),
    IMAGE_QUALITY_RESULT_STATUS_UNDETERMINED(2);

    public final int value;

    ImageQualityStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks up by position, not by value; any index of 3 or more gives UNDETERMINED, while a
     * negative index throws ArrayIndexOutOfBoundsException.
     */
    public static ImageQualityStatus fromIndex(int index) {
        if (index < values().length) {
            return values()[index];
        }
        return IMAGE_QUALITY_RESULT_STATUS_UNDETERMINED;
    }
}
