/*
 * Whether liveness is checked actively or passively.
 */
package facecapture;

public enum LivenessMode {
    ACTIVE,
    PASSIVE
}
