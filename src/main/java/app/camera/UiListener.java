/*
 * Host callback that a fragment's cancel view reports to.
 */
package app.camera;

public interface UiListener {
    void onCancel();
}
