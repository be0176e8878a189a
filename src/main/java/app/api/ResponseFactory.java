/*
 * Factory that returns a new CoreSession on each call; nothing is cached.
 */
package app.api;

public abstract class ResponseFactory {
    public static CoreSession create() {
        return new CoreSession();
    }
}
