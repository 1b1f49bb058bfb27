/*
 * Lists the ad placements the SDK knows, each with a fixed integer id, and converts ids back to
 * constants.
 */
package com.dorvabex.waterfall.sdk.config;

public enum AdScene {
    AD_SCENE_INVALID(0),
    AD_SCENE_OPEN(1),
    AD_SCENE_BANNER_TOP(2),
    AD_SCENE_BANNER_BOTTOM(3),
    AD_SCENE_HOT_OPEN(4),
    AD_SCENE_GAME_INTERSTITIAL(5);

    private final int id;

    AdScene(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Ids 1 to 5 map to their constants. 0, negatives and any other id give AD_SCENE_INVALID, so a
     * new constant also needs its own case here.
     */
    public static AdScene fromId(int id) {
        switch (id) {
            case 1:
                return AD_SCENE_OPEN;
            case 2:
                return AD_SCENE_BANNER_TOP;
            case 3:
                return AD_SCENE_BANNER_BOTTOM;
            case 4:
                return AD_SCENE_HOT_OPEN;
            case 5:
                return AD_SCENE_GAME_INTERSTITIAL;
            default:
                return AD_SCENE_INVALID;
        }
    }
}
