/*
 * An empty interface that declares no callbacks, used only as a type.
 */
package app.api;

public interface Listener {
}
