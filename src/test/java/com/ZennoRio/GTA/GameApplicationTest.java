/*
 * Checks under Robolectric that the manifest's application is GameApplication, that it hands
 * itself to com.milato.AdManager and that Sensors analytics gets the sensorsServerUrl property.
 */
package com.ZennoRio.GTA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ZennoRio.GTA.Utils.Configs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @Test
    public void theManifestsApplicationRunsTheWrapperAndStartsSensorsWithTheSettingsUrl() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof GameApplication);
        // The wrapper's onCreate hands the application to the ads glue as its last step.
        assertSame(app, com.milato.AdManager.getInstance().app);
        // The expected URL is read from Configs at test time, so changing the property does not
        // break the test.
        assertEquals(Configs.getNetConfigProperties(app).getProperty("sensorsServerUrl"),
                SensorsDataAPI.sharedInstance().getServerUrl());
    }
}
