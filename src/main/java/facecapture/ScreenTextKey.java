/*
 * Keys for screen texts; the hundreds digit of each code groups keys by screen: 1xx onboarding,
 * 2xx camera, 3xx retry, 4xx processing.
 */
package facecapture;

public enum ScreenTextKey {
    ONBOARDING_SCREEN_START_BUTTON(100),
    ONBOARDING_SCREEN_TITLE_LABEL(101),
    ONBOARDING_SCREEN_SUBTITLE_LABEL(102),
    ONBOARDING_SCREEN_MESSAGE_LABELS(103),
    CAMERA_SCREEN_HINT_LABEL(200),
    RETRY_SCREEN_RETRY_BUTTON(300),
    RETRY_SCREEN_TITLE_LABEL(301),
    RETRY_SCREEN_SUBTITLE_LABEL(302),
    RETRY_SCREEN_HINT_LABELS(303),
    PROCESSING_SCREEN(400);

    public final int value;

    ScreenTextKey(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
