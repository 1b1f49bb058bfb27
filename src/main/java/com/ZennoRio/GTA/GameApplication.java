package com.ZennoRio.GTA;

import android.app.Application;

import com.ZennoRio.GTA.HttpUtils.OkGoUtil;
import com.ZennoRio.GTA.Utils.Configs;
import com.briteto.jyengine.WhaleCloud;
import com.ralletro.delegate.ApplicationWrapper;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * The app: runs the modules' start-up through ApplicationWrapper, then what needs the Application
 * once: OkGo, the cloud engine, and Sensors Analytics with the server URL of the settings.
 */
public class GameApplication extends Application {
    private ApplicationWrapper applicationWrapper;

    @Override
    public void onCreate() {
        super.onCreate();
        // ApplicationWrapper runs its modules' start-up right after super.onCreate, so that
        // start-up is done before OkGo, the cloud engine and analytics are set up below.
        applicationWrapper = new ApplicationWrapper(this);
        applicationWrapper.onCreate();

        OkGoUtil.init(this);
        WhaleCloud.getInstance().init(this);

        // getProperty gives null when the key is absent, and SensorsDataAPI is then started with
        // that null URL.
        String sensorsServerUrl = Configs.getNetConfigProperties(this).getProperty("sensorsServerUrl");
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(sensorsServerUrl));
    }
}
