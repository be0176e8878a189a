package app.api;

public final class UserMessage {

    public boolean enabled = true;

    public String title;

    public String message;

    public UserMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public final String getMessage() {
        return message == null ? "Something went wrong!" : message;
    }
}
