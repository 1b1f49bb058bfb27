package com.dorvabex.waterfall.sdk.listeners;

import com.dorvabex.waterfall.sdk.config.AdConfig;
import com.dorvabex.waterfall.sdk.config.AdPlatform;
import com.dorvabex.waterfall.sdk.mediation.SdkInitializationStatus;

import java.util.HashMap;

/**
 * Start-up of the whole SDK: the config, then every platform's answer (onComplete), or a failure.
 */
public interface IInitializationListener {
    /**
     * The map is keyed by platform, and each value is SUCCESS, FAILED or TIMEOUT.
     */
    void onComplete(HashMap<AdPlatform, SdkInitializationStatus> mapSdkInitializationStatus);

    void onFailed(String strErrorMsg);

    /**
     * Receives the parsed AdConfig, not its JSON text.
     */
    void onConfigLoaded(AdConfig adConfig);
}
