/*
 * Throws NullPointerException, naming the parameter, when a required argument is null.
 */
package app.internal;

public final class Checks {
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
