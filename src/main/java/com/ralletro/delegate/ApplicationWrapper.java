/*
 * Runs the app's start-up work and reacts to activity lifecycle events for the Application it
 * wraps. The constructor registers the wrapper for lifecycle callbacks, and onCreate initializes
 * helpers in a fixed order, since later steps read metadata through ContextUtil. onCreate also
 * resolves which activity is the game's main one, first from the MAIN_ACTIVITY metadata and
 * otherwise from the launcher activity, and hands the Application to AdManager. DialogManager is
 * told when that activity is created and destroyed; the other callbacks only log.
 */
package com.ralletro.delegate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralletro.core.config.AssetConfigManager;
import com.ralletro.core.dialog.DialogManager;
import com.ralletro.core.log.LogManager;
import com.ralletro.core.model.sp.SPManager;
import com.ralletro.core.toast.ToastHook;
import com.ralletro.core.utils.ContextUtil;
import com.ralletro.core.utils.ResMgr;
import com.milato.AdManager;

/**
 * ApplicationWrapper is used to control the initialization sequence among modules.
 */
public class ApplicationWrapper implements Application.ActivityLifecycleCallbacks {

    /**
     * Class name matched against each created or destroyed activity; it stays null until onCreate
     * runs, and until then no activity matches.
     */
    private String gameLauncherActivityName;
    private final Application app;

    /**
     * Registering here means callbacks can arrive before onCreate has set
     * gameLauncherActivityName.
     */
    public ApplicationWrapper(Application app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void onCreate() {
        ToastHook.hook(app);

        ResMgr.init(app);

        // ContextUtil must be initialized before the getMetaData and getLauncherActivityName calls
        // below.
        ContextUtil.init(app);

        AssetConfigManager.getInstance().init(app);

        SPManager.getInstance().init(app);

        // LogManager is initialized twice with different arguments: a FLURRY_KEY string, then an
        // integer ETP_KEY plus PACKAGE_ID.
        LogManager.getInstance().init(app, ContextUtil.getMetaData("FLURRY_KEY"));
        LogManager.getInstance().init(app, ContextUtil.getMetaDataInt("ETP_KEY"), ContextUtil.getMetaData("PACKAGE_ID"));

        DialogManager.getInstance().init(app);

        // An empty or missing MAIN_ACTIVITY value falls back to the manifest's launcher activity.
        String mainActivityName = ContextUtil.getMetaData("MAIN_ACTIVITY");
        if (mainActivityName == null || mainActivityName.isEmpty()) {
            mainActivityName = ContextUtil.getLauncherActivityName();
        }
        gameLauncherActivityName = mainActivityName;
        Log.i("ralletro", "gameLauncherActivityName: " + gameLauncherActivityName);

        try {
            // Gives AdManager the Application Context that its no-activity ad launch uses; any
            // Throwable here is dropped so start-up continues.
            AdManager.getInstance().setApp(app);
        } catch (Throwable th) {

        }
    }

    /**
     * see {@link DialogManager#onCreate}
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i("ralletro", activity.getComponentName().getClassName() + ": Created");
        // Only the activity named by gameLauncherActivityName gets the DialogManager call; an
        // empty name matches none.
        if (!TextUtils.isEmpty(gameLauncherActivityName) && gameLauncherActivityName.equals(activity.getComponentName().getClassName())) {
            DialogManager.getInstance().onCreate(activity);
        }
        try {
            String mainName = ContextUtil.getLauncherActivityName();
            boolean isMain = mainName.equals(activity.getComponentName().getClassName());
        } catch (Throwable th) {

        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("ralletro", activity.getComponentName().getClassName() + ": Started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("ralletro", activity.getComponentName().getClassName() + ": Resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("ralletro", activity.getComponentName().getClassName() + ": Paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("ralletro", activity.getComponentName().getClassName() + ": Stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i("ralletro", activity.getComponentName().getClassName() + ": SaveInstanceState");
    }

    /**
     * see {@link DialogManager#onDestroy}
     *
     * @param activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i("ralletro", activity.getComponentName().getClassName() + ": Destroyed");
        if (!TextUtils.isEmpty(gameLauncherActivityName) && gameLauncherActivityName.equals(activity.getComponentName().getClassName())) {
            DialogManager.getInstance().onDestroy(activity);
        }
    }
}
