/*
 * An empty interface with no members, used only as a type.
 */
package app.api;

public interface BaseSettings {
}
