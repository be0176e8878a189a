/*
 * Result codes reported by face recognition, mapped back from an integer via fromCode.
 */
package facecapture;

public enum FaceResultCode {
    FR_FACE_NOT_DETECTED(2),
    FACER_NO_LICENSE(200),
    FACER_IS_NOT_INITIALIZED(201),
    FACER_COMMAND_IS_NOT_SUPPORTED(202),
    FACER_COMMAND_PARAMS_READ_ERROR(203),
    UNDEFINED(-1);

    public final int code;

    FaceResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unmatched code, for example 0 or 204, returns UNDEFINED instead of null; code 200 here is
     * the no-license case, as in FaceQualityError.
     */
    public static FaceResultCode fromCode(int code) {
        for (FaceResultCode error : values()) {
            if (error.getCode() == code) {
                return error;
            }
        }
        return UNDEFINED;
    }
}
