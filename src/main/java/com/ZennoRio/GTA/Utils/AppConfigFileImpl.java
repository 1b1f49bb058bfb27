/*
 * Reads and writes strings in the private "app_config" preferences file; the guide flag IsGuide is
 * kept here.
 */
package com.ZennoRio.GTA.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in SharedPreferences.
 */
public class AppConfigFileImpl {

    private static final String FILE_NAME = "app_config";

    /**
     * Returns "" when the key was never saved.
     */
    public static String getStringParams(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveParams(Context context, String key, String value) {
        // apply writes to disk in the background; a read right after already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
