package com.ralletro.core.log;

import android.app.Application;
import android.util.Log;

import com.flurry.android.FlurryAgent;

/**
 * Sets up the loggers: Flurry with its key, and the ETP logger with its key and package id.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /**
     * The overloads are told apart by key type: a String key sets up Flurry, an int key plus
     * package id sets up ETP.
     */
    public void init(Application app, String flurryKey) {
        new FlurryAgent.Builder().build(app, flurryKey);
    }

    public void init(Application app, int etpKey, String packageId) {
        // The ETP setup here only logs its key and package id.
        Log.i(TAG, "ETP logger: key " + etpKey + ", package " + packageId);
    }
}
