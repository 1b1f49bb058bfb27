/*
 * A single eagerly created instance forwards named events with parameters to FlurryAgent and also
 * writes them to the error log. Null params become an empty map, and exceptions from FlurryAgent
 * are caught and logged.
 */
package com.milato;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class ReportManager {
    private static final String TAG = "ReportManager";

    private static final ReportManager REPORT_MANAGER = new ReportManager();
    public static ReportManager getInstance() {
        return REPORT_MANAGER;
    }

    private ReportManager() {
    }

    public void reportEvent(String sceneName, String eventName, HashMap params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        try {
            // Names are joined with no separator; for example, scene "open" and event "ad_loaded"
            // are sent as "openad_loaded".
            FlurryAgent.logEvent(sceneName + eventName, params);
        } catch (Exception e) {
            Log.e(sceneName, e.toString());
        }
        Log.e(sceneName, "reportEvent " + sceneName + eventName + " params" + params);
    }
}
