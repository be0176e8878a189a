/*
 * Holds one object set at construction; value() returns that same reference.
 */
package app.mellafen;

public class ValueHolder {
    public final Object held;

    public ValueHolder(Object held) {
        this.held = held;
    }

    public Object value() {
        return held;
    }
}
