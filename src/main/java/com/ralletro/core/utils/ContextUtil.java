package com.ralletro.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application context and the manifest's meta-data, for the modules.
 */
public class ContextUtil {
    private static Context context;

    public static void init(Context app) {
        // Only the application context is kept, so an Activity passed in is not held. Every method
        // needs init to have run first.
        context = app.getApplicationContext();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /** The meta-data value of key as text, or null when the manifest has none. */
    public static String getMetaData(String key) {
        Object value = metaData().get(key);
        return value == null ? null : value.toString();
    }

    /** The meta-data value of key as a number, 0 when the manifest has none. */
    public static int getMetaDataInt(String key) {
        // A value stored as another type, such as a string, also gives 0.
        return metaData().getInt(key);
    }

    /** The class name of the manifest's launcher activity, or null when it has none. */
    public static String getLauncherActivityName() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static Bundle metaData() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data and a failed lookup both give an empty Bundle, so callers only
            // ever see absent keys, never a null Bundle.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
