package app.api;

public interface SessionListener {
    void onRelease();

    void onStart();

    void onStop();
}
