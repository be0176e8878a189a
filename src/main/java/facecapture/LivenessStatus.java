/*
 * Liveness outcome: either passed or unknown.
 */
package facecapture;

public enum LivenessStatus {
    PASSED,
    UNKNOWN
}
