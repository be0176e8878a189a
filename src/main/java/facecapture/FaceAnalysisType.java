/*
 * Categories of face analysis keyed by integer codes 1 to 9, with fromValue mapping a code back to
 * its constant.
 */
package facecapture;

public enum FaceAnalysisType {
    IMAGE_CHARACTERISTICS(1),
    HEAD_SIZE_AND_POSITION(2),
    FACE_QUALITY(3),
    EYES_CHARACTERISTICS(4),
    SHADOWS_AND_LIGHTNING(5),
    POSE_AND_EXPRESSION(6),
    HEAD_OCCLUSION(7),
    BACKGROUND(8),
    UNKNOWN(9);

    public final int value;

    FaceAnalysisType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant in turn; a code with no match, such as 0 or 42, yields UNKNOWN rather
     * than null or an exception.
     */
    public static FaceAnalysisType fromValue(int value) {
        for (FaceAnalysisType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
