/*
 * Online or offline operation mode.
 */
package facecapture;

public enum NetworkMode {
    ONLINE,
    OFFLINE
}
