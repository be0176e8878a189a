package app.api;

/**
 * Maps the face service's error codes to the SDK's error values, numbered from 1 as
 * {@link ResponseMapper#toResultCode(int)} reads them; a code the SDK does not know is 11.
 */
public abstract class ApiCodeMapper {
    // the service's code for each value: image empty, face not detected, landmarks not detected,
    // face aligner failed, descriptor extractor error, no licence, not initialised,
    // command not supported, command parameters unreadable, images count limit exceeded
    public static final int[] BACKEND_CODES = {1, 2, 3, 4, 5, 200, 201, 202, 203, 6};

    public static int fromBackendCode(int code) {
        for (int i = 0; i < BACKEND_CODES.length; i++) {
            if (BACKEND_CODES[i] == code) {
                return i + 1;
            }
        }
        return BACKEND_CODES.length + 1;
    }

    public static int toBackendCode(int value) {
        return value >= 1 && value <= BACKEND_CODES.length ? BACKEND_CODES[value - 1] : -1;
    }
}
