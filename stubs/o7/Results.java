// Stand-in for the outside chain library's step results: pass() lets the chain go on.
package o7;

public final class Results {
    public static final Object PASS = new Object();

    public static Object pass() {
        return PASS;
    }
}
