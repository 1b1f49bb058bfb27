package com.ralletro.core.config;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Holds the application's assets, where the modules' config files are.
 */
public class AssetConfigManager {
    /**
     * The instance is created eagerly, but assets stays null until init runs.
     */
    private static final AssetConfigManager INSTANCE = new AssetConfigManager();

    private AssetManager assets;

    public static AssetConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second call replaces the AssetManager already held.
     */
    public void init(Context context) {
        assets = context.getAssets();
    }
}
