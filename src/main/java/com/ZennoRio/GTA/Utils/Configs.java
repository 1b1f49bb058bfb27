/*
 * Loads key/value settings from the holybladeCloud.properties asset.
 */
package com.ZennoRio.GTA.Utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configs {

    public static Properties getNetConfigProperties(Context context) {
        Properties properties = new Properties();
        // If the asset can't be opened or read, the error is printed and the Properties object is
        // still returned, never null.
        try (InputStream in = context.getAssets().open("holybladeCloud.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
