/*
 * Single callback that receives a LivenessCheckResult.
 */
package app.api;

public interface LivenessCheckCallback {
    void onResult(LivenessCheckResult result);
}
