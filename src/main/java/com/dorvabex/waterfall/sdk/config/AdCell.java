package com.dorvabex.waterfall.sdk.config;

/**
 * One step of a scene's waterfall: a placement of one platform.
 */
public class AdCell {
    private AdPlatform adPlatform;
    private String placementID;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public String getPlacementID() {
        return placementID;
    }

    @Override
    public String toString() {
        // A missing field prints as "null", e.g. "AD_SOURCE_UNITY:null".
        return adPlatform + ":" + placementID;
    }
}
