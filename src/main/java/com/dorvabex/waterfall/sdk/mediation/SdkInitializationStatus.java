package com.dorvabex.waterfall.sdk.mediation;

/**
 * How a mediation SDK's initialization ended.
 */
public enum SdkInitializationStatus {
    SUCCESS,
    FAILED,
    /**
     * These are the map values passed to IInitializationListener.onComplete.
     */
    TIMEOUT
}
