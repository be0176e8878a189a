/*
 * Screen orientation choice: portrait or landscape.
 */
package facecapture;

public enum ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
