/*
 * Carries one database reply. The constructor's title becomes response, success starts as true,
 * and getMessage falls back to a fixed text when message is null.
 */
package app.api;

public final class DatabaseResponse {

    public boolean success = true;

    public String response;

    public String message;

    public DatabaseResponse(String title, String message) {
        this.response = title;
        this.message = message;
    }

    public final String getMessage() {
        return message == null ? "Something went wrong!" : message;
    }
}
