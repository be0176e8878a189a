/*
 * Builds a static lookup table of nine ints that maps index positions to error type numbers 1 to
 * 7. Indexes 7 and 8 stay 0.
 */
package app.api;

public abstract class ErrorCodeMaps {
    public static final int[] errorTypeMap;

    static {
        // The length comes from copyPrefix(9), which copies the first nine VALUES, so the table is
        // nine long. The mapping is not in order: for example, index 1 holds 7, index 5 holds 6
        // and index 6 holds 5.
        errorTypeMap = new int[IntArrays.copyPrefix(9).length];
        try {
            ErrorCodeMaps.errorTypeMap[0] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ErrorCodeMaps.errorTypeMap[2] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ErrorCodeMaps.errorTypeMap[3] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ErrorCodeMaps.errorTypeMap[4] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ErrorCodeMaps.errorTypeMap[6] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ErrorCodeMaps.errorTypeMap[5] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ErrorCodeMaps.errorTypeMap[1] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
