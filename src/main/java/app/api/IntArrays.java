/*
 * copyPrefix returns the first length entries of VALUES, so length must be between 0 and 11.
 * decrement subtracts one and throws on zero.
 */
package app.api;

public abstract class IntArrays {

    public static final int[] VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    public static int decrement(int value) {
        if (value == 0)
            throw null;
        return value - 1;
    }

    public static int[] copyPrefix(int length) {
        int[] result = new int[length];
        System.arraycopy(VALUES, 0, result, 0, length);
        return result;
    }
}
