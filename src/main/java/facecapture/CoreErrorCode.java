/*
 * Core failure kinds, each paired with a fixed integer code that getValue returns.
 */
package facecapture;

public enum CoreErrorCode {
    IN_PROGRESS_ALREADY(0),
    MISSING_CORE(1),
    INTERNAL_CORE_ERROR(2),
    BAD_LICENSE(3),
    UNAVAILABLE(4),
    CONTEXT_IS_NULL(100),
    RESOURCE_DAT_ABSENT(101),
    LICENSE_IS_NULL(102);

    /**
     * Codes are not contiguous: 0 to 4, then 100 to 102.
     */
    public final int value;

    CoreErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
