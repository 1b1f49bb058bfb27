/*
 * The three callbacks match SdkInitializationStatus SUCCESS, FAILED and TIMEOUT, and only a
 * failure carries a message.
 */
package com.dorvabex.waterfall.sdk.listeners;

import com.dorvabex.waterfall.sdk.config.AdPlatform;

/**
 * One mediation SDK's initialization result.
 */
public interface ISdkInitializationListener {
    void onSdkComplete(AdPlatform adPlatform);

    void onSdkFailed(AdPlatform adPlatform, String strMsg);

    void onSdkTimeout(AdPlatform adPlatform);
}
