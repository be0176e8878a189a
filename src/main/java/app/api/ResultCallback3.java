package app.api;

public interface ResultCallback3 {
    void onResult(LivenessCheckResult result);
}
