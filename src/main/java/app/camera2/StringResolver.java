/*
 * Maps a string key to replacement text, or returns null to keep the default.
 */
package app.camera2;

public interface StringResolver {
    String resolve(String key);
}
