package com.dorvabex.waterfall.sdk.config;

import java.util.List;

/**
 * One scene: its cells in waterfall order, how many loaded ads to keep, the load timeout in ms, and
 * its limits: frequency shows per 24 h and frequencyDuration seconds between shows (0: none).
 */
public class AdSceneConfig {
    /**
     * The JSON gives the scene as a number; getAdScene maps it through AdScene.fromId on every
     * call.
     */
    private int adScene;
    private int cacheNum;
    private int openTimeout;
    private int frequency;
    private int frequencyDuration;
    /**
     * This is null when the JSON has no cells, and the list order is the waterfall order.
     */
    private List<AdCell> adCells;

    public AdScene getAdScene() {
        return AdScene.fromId(adScene);
    }

    public int getCacheNum() {
        return cacheNum;
    }

    public int getOpenTimeout() {
        return openTimeout;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getFrequencyDuration() {
        return frequencyDuration;
    }

    public List<AdCell> getAdCells() {
        return adCells;
    }
}
