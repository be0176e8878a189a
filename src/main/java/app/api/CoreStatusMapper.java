package app.api;

/**
 * Maps the core's result codes to statuses numbered from 1 (0: a code the core does not define).
 * The codes: 0 ok, 1 processing, 2 complete, 3 failed, 4 finished, 5 licence error, 6 unavailable.
 */
public abstract class CoreStatusMapper {
    public static final int CODE_COUNT = 7;

    public static int fromCode(int code) {
        return code >= 0 && code < CODE_COUNT ? code + 1 : 0;
    }
}
