package com.ralletro.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application's resources for the modules.
 */
public class ResMgr {
    private static Resources resources;

    public static void init(Context context) {
        // resources stays null until init runs; a later call replaces it.
        resources = context.getResources();
    }
}
