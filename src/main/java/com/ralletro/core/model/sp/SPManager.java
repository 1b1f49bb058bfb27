/*
 * Opens the private ralletro_preferences file when init is called; until then sharedPref is null.
 */
package com.ralletro.core.model.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the modules' shared preferences file.
 */
public class SPManager {
    private static final String SP_NAME = "ralletro_preferences";
    private static final SPManager INSTANCE = new SPManager();

    private SharedPreferences sharedPref;

    public static SPManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opening by the same name again returns the instance the system already caches.
     */
    public void init(Context context) {
        sharedPref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
