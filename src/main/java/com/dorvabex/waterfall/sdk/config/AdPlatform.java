/*
 * The mediation SDKs a cell can name, each mapped by AdFactory.
 */
package com.dorvabex.waterfall.sdk.config;

public enum AdPlatform {
    AD_SOURCE_UNITY,
    AD_SOURCE_VUNGLE
}
