package app.listeners;

/** Told when a liveness video has been uploaded for a transaction. */
public interface VideoEncoderCompletion {
    void onComplete(String transactionId, boolean success);
}
