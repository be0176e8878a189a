package app.api;

import facecapture.LivenessMode;

import org.json.JSONObject;

/** What a liveness transaction starts with: tag, mode, device facts and the host's metadata. */
public final class ProviderConfig {
    public final String tag;
    public final LivenessMode livenessMode;
    public final Integer deviceData;
    public final Integer appData;
    public final JSONObject customMetadata;

    public ProviderConfig(String tag, LivenessMode livenessMode, Integer deviceData, Integer appData, JSONObject customMetadata) {
        this.tag = tag;
        this.livenessMode = livenessMode;
        this.deviceData = deviceData;
        this.appData = appData;
        this.customMetadata = customMetadata;
    }
}
