package app.api;

import app.config.SdkConfig;

public final class RequestConfig2 {
    public String baseUrl;
    public SdkConfig callback;
    public SdkOptions settings;

    public RequestConfig2(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
