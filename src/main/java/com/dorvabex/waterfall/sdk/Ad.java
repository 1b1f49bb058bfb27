/*
 * Base for a single mediation ad: it keeps the load status, scene, cell and SDK load listener it
 * is given, and reports the cell's platform and placement. Subclasses supply load and release.
 */
package com.dorvabex.waterfall.sdk;

import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdPlatform;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * One ad of one cell of a scene. load() resolves to true once the mediation SDK has an ad ready.
 */
public abstract class Ad {
    protected final AdStatus adStatus;
    protected final AdScene adScene;
    protected final AdCell adCell;
    protected final ISdkAdLoadListener sdkAdLoadListener;

    public Ad(AdStatus adStatus, AdScene adScene, AdCell adCell, ISdkAdLoadListener sdkAdLoadListener) {
        this.adStatus = adStatus;
        this.adScene = adScene;
        this.adCell = adCell;
        this.sdkAdLoadListener = sdkAdLoadListener;
    }

    /**
     * Both getters read through adCell, so the cell passed to the constructor must be non-null.
     */
    public AdPlatform getAdPlatform() {
        return adCell.getAdPlatform();
    }

    public String getPlacementID() {
        return adCell.getPlacementID();
    }

    public abstract ListenableFuture<Boolean> load();

    public abstract void release();
}
