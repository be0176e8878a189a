/*
 * Reasons a face image can be rejected, each keyed by a numeric code, mostly in the 200s; fromCode
 * turns a received code back into a constant.
 */
package facecapture;

/**
 * Constants are not listed in code order, e.g. CLOSED_EYES_DETECTED (230) follows TRACK_BREAK
 * (246), so ordinal() does not match the code.
 */
public enum FaceQualityError {
    UNDEFINED(-1),
    NO_LICENSE(200),
    LOW_QUALITY(231),
    TRACK_BREAK(246),
    CLOSED_EYES_DETECTED(230),
    HIGH_ASYMMETRY(232),
    FACE_OVER_EMOTIONAL(233),
    SUNGLASSES_DETECTED(234),
    SMALL_AGE(235),
    HEADDRESS_DETECTED(236),
    MEDICINE_MASK_DETECTED(239),
    OCCLUSION_DETECTED(240),
    FOREHEAD_GLASSES_DETECTED(242),
    MOUTH_OPENED(243),
    ART_MASK_DETECTED(244),
    NOT_MATCHED(237),
    IMAGES_COUNT_LIMIT_EXCEEDED(238),
    ELECTRONIC_DEVICE_DETECTED(245),
    WRONG_GEO(247),
    WRONG_OF(248),
    WRONG_VIEW(249);

    public final int code;

    FaceQualityError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Checks every constant; a code absent from the list, such as 241, falls back to UNDEFINED,
     * and so does -1.
     */
    public static FaceQualityError fromCode(int code) {
        for (FaceQualityError error : values()) {
            if (error.getCode() == code) {
                return error;
            }
        }
        return UNDEFINED;
    }
}
