/*
 * Receives the DatabaseResponse of an asynchronous database request.
 */
package app.api;

public interface ResultCallback {
    void onResult(DatabaseResponse result);
}
