/*
 * Lists two processing stages, Normal and Near, with no extra data.
 */
package app.api;

public enum ProcessingStage {
    eFL_ProcessingStage_Normal,
    eFL_ProcessingStage_Near
}
