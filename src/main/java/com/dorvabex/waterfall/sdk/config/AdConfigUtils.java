/*
 * Stores ad settings in a private SharedPreferences file. It keeps one raw config string and, for
 * each AdScene, a last-show time, a frequency time and a frequency count. init must be given a
 * Context before any getter or setter runs, because every accessor reads sharedPref. Per-scene
 * entries use keys built from a prefix, an underscore and the enum constant's name.
 */
package com.dorvabex.waterfall.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfigUtils {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static AdConfigUtils instance;

    private static final String SP_NAME = "ad_preferences";
    private static final String SP_KEY_AD_CONFIG = "ad_config";
    private static final String SP_KEY_AD_SHOW_TIME = "ad_show_time";
    private static final String SP_KEY_AD_FREQUENCY_TIME = "ad_frequency_time";
    private static final String SP_KEY_AD_FREQUENCY_COUNT = "ad_frequency_count";

    /**
     * Null until init runs, so calling any accessor earlier throws NullPointerException.
     */
    private SharedPreferences sharedPref;

    public static AdConfigUtils getInstance() {
        if (instance == null) {
            instance = new AdConfigUtils();
        }

        return instance;
    }

    public void init(Context context) {
        sharedPref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setAdConfig(String adConfigInfo) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SP_KEY_AD_CONFIG, adConfigInfo);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    public String getAdConfig() {
        return sharedPref.getString(SP_KEY_AD_CONFIG, "");
    }

    public void setAdShowTime(AdScene adScene, long lastAdShowTime) {
        SharedPreferences.Editor editor = sharedPref.edit();
        // Key example: for AD_SCENE_OPEN this writes "ad_show_time_AD_SCENE_OPEN". Renaming an
        // enum constant leaves its old entry unread.
        editor.putLong(SP_KEY_AD_SHOW_TIME + "_" + adScene.name(), lastAdShowTime);
        editor.apply();
    }

    public long getAdShowTime(AdScene adScene) {
        // A scene that was never recorded reads as 0.
        return sharedPref.getLong(SP_KEY_AD_SHOW_TIME + "_" + adScene.name(), 0);
    }

    public void setAdFrequencyTime(AdScene adScene, long lastAdFrequencyTime) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(SP_KEY_AD_FREQUENCY_TIME + "_" + adScene.name(), lastAdFrequencyTime);
        editor.apply();
    }

    public long getAdFrequencyTime(AdScene adScene) {
        return sharedPref.getLong(SP_KEY_AD_FREQUENCY_TIME + "_" + adScene.name(), 0);
    }

    public void setAdFrequencyCount(AdScene adScene, int adFrequencyCount) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(SP_KEY_AD_FREQUENCY_COUNT + "_" + adScene.name(), adFrequencyCount);
        editor.apply();
    }

    public int getAdFrequencyCount(AdScene adScene) {
        // Returns 0 for a scene with no stored count.
        return sharedPref.getInt(SP_KEY_AD_FREQUENCY_COUNT + "_" + adScene.name(), 0);
    }
}
