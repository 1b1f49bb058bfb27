/*
 * Stores the Application and a weak reference to the most recently created activity.
 */
package com.ralletro.core.dialog;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Keeps the game's launcher activity while it lives, the one the modules' dialogs attach to.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    private Application app;
    /**
     * Starts as an empty reference, so get() works before any onCreate.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.app = app;
    }

    public void onCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void onDestroy(Activity activity) {
        // Identity check: if a newer activity has already replaced the reference, destroying the
        // older one leaves the newer one in place.
        if (activityRef.get() == activity) {
            activityRef.clear();
        }
    }
}
