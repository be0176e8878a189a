/*
 * Marker interface that adds no members to BaseSettings.
 */
package app.api;

public interface Operation extends BaseSettings {

}
