/*
 * States a capture session can report, including failure, retry and success.
 */
package facecapture;

public enum SessionState {
    START,
    PREPARING,
    NEW_SESSION,
    NEXT_STAGE,
    SECTOR_CHANGED,
    PROGRESS,
    LOW_BRIGHTNESS,
    FIT_FACE,
    MOVE_AWAY,
    MOVE_CLOSER,
    TURN_HEAD,
    PROCESSING,
    FAILED,
    RETRY,
    SUCCESS
}
