package com.dorvabex.waterfall.sdk.config;

/**
 * A platform to initialize and its app id there.
 */
public class AdPlatformConfig {
    /**
     * Each field is null when it is absent from the JSON.
     */
    private AdPlatform adPlatform;
    private String appId;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public String getAppId() {
        return appId;
    }
}
