package com.dorvabex.waterfall.sdk.config;

import java.util.List;

/**
 * The ad config as the ad-config server sends it (JSON) and AdConfigUtils stores it.
 */
public class AdConfig {
    /**
     * Both lists are null when the JSON lacks them; Gson leaves absent fields unset.
     */
    private List<AdPlatformConfig> platformConfigs;
    private List<AdSceneConfig> sceneConfigs;

    public List<AdPlatformConfig> getPlatformConfigs() {
        return platformConfigs;
    }

    public List<AdSceneConfig> getSceneConfigs() {
        return sceneConfigs;
    }
}
