/*
 * Host callbacks for restarting a liveness session and handling close taps.
 */
package app.camera;

public interface LivenessUiListener extends UiListener {
    void restartSession();
    void onCancelButtonClick();
}
