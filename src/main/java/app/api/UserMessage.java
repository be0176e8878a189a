package app.api;

public final class UserMessage {

    public boolean enabled = true;

    public String response;

    public String message;

    public UserMessage(String title, String message) {
        this.response = title;
        this.message = message;
    }

    public final String getMessage() {
        return message == null ? "Something went wrong!" : message;
    }
}
