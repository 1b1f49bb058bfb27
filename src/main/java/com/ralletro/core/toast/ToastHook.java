package com.ralletro.core.toast;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

/**
 * On Android 7.1 a toast whose window token is already gone throws BadTokenException on the main
 * thread; there the main loop is run inside a catch that drops that exception. Other versions need
 * nothing.
 */
public class ToastHook {
    private static final String TAG = "ToastHook";

    public static void hook(Application app) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }

        // Posted to the main looper, so the nested loop below takes over the main thread's message
        // handling.
        new Handler(Looper.getMainLooper()).post(() -> {
            // After a BadTokenException unwinds Looper.loop, the loop is entered again so messages
            // keep flowing; any other exception still propagates.
            while (true) {
                try {
                    Looper.loop();
                } catch (WindowManager.BadTokenException e) {
                    Log.w(TAG, "toast dropped: " + e);
                }
            }
        });
    }
}
