package app.api;

import facecapture.LivenessMode;

import org.json.JSONObject;

/** What a liveness transaction starts with: tag, mode, device facts and the host's metadata. */
public final class ProviderConfig {
    public final String tag;
    public final LivenessMode livenessMode;
    /**
     * Boxed, so either may be null.
     */
    public final Integer screenBrightness;
    public final Integer batteryLevel;
    /**
     * May be null; it is held as given, not copied.
     */
    public final JSONObject customMetadata;

    public ProviderConfig(String tag, LivenessMode livenessMode, Integer screenBrightness, Integer batteryLevel, JSONObject customMetadata) {
        this.tag = tag;
        this.livenessMode = livenessMode;
        this.screenBrightness = screenBrightness;
        this.batteryLevel = batteryLevel;
        this.customMetadata = customMetadata;
    }
}
