/*
 * Adds no members; any ExtendedListener can be passed wherever a Listener is expected.
 */
package app.api;

public interface ExtendedListener extends Listener {}
