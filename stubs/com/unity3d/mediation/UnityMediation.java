/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.errors.SdkInitializationError;

/**
 * Initialization answers on the main looper. Tests may switch the stand-in: with fail set,
 * initialization, loads and shows report errors; with hang set, initialization never answers.
 */
public final class UnityMediation {
    public static boolean fail;
    public static boolean hang;

    private UnityMediation() {
    }

    public static void initialize(InitializationConfiguration configuration) {
        if (hang) {
            return;
        }
        IInitializationListener listener = configuration.initializationListener;
        post(() -> {
            if (fail) {
                listener.onInitializationFailed(SdkInitializationError.UNKNOWN, "initialization failed");
            } else {
                listener.onInitializationComplete();
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
