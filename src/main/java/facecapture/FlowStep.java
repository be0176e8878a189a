/*
 * Two steps of the capture flow: onboarding and success.
 */
package facecapture;

public enum FlowStep {
    ONBOARDING_STEP,
    SUCCESS_STEP
}
