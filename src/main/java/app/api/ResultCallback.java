package app.api;

public interface ResultCallback {
    void onResult(UserMessage result);
}
