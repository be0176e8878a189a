// Stand-in for Play services' precondition helper that the code reaches under this obfuscated name.
package p2;

public final class p_2 {
    // not-null precondition: answers the value, or throws when it is null
    public static <T> T h(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
