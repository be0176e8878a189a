/*
 * Callback that receives a session's TransactionResponse.
 */
package app.api;

public interface SessionResultListener {
    void onSessionResult(TransactionResponse response);
}
