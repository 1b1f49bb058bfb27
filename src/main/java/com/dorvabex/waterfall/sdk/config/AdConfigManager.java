package com.dorvabex.waterfall.sdk.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ralletro.core.utils.ContextUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves the stored ad config and fetches the remote one from the AD_CONFIG_URL meta-data.
 */
public class AdConfigManager {
    private static final String TAG = "AdConfigManager";

    private static AdConfigManager instance;

    private final OkHttpClient client = new OkHttpClient();

    public interface ConfigCallback {
        /** Called on a network thread with the fetched config, or null when the fetch failed. */
        void onConfig(AdConfig config);
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }

        return instance;
    }

    /**
     * Returns the config stored by an earlier fetch, or null when none is stored; either way the
     * remote config is fetched, stored and handed to callback.
     */
    public AdConfig getConfig(Context context, String packageName, String countryCode, ConfigCallback callback) {
        // This is read before the fetch starts, so the value returned is never the one this call
        // fetches.
        AdConfig stored = parse(AdConfigUtils.getInstance().getAdConfig());
        // Throws before any request is sent when AD_CONFIG_URL is not a valid http or https URL.
        HttpUrl url = HttpUrl.get(ContextUtil.getMetaData("AD_CONFIG_URL")).newBuilder()
                .addQueryParameter("packageName", packageName)
                .addQueryParameter("countryCode", countryCode)
                .build();
        // OkHttp runs these callbacks on its dispatcher thread, not the caller's.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read even on an error status. A non-2xx reply gives the callback
                // null and leaves the stored config as it was.
                String body = response.body().string();
                AdConfig config = response.isSuccessful() ? parse(body) : null;
                if (config != null) {
                    // The raw text is stored only after it parses, so an unparsable reply never
                    // replaces the stored config.
                    AdConfigUtils.getInstance().setAdConfig(body);
                }
                callback.onConfig(config);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "fetch config failed: " + e);
                callback.onConfig(null);
            }
        });

        return stored;
    }

    /**
     * Returns null for null or empty text, where Gson itself returns null, and for malformed JSON.
     * It never throws.
     */
    private static AdConfig parse(String json) {
        try {
            return new Gson().fromJson(json, AdConfig.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "bad config: " + e);
            return null;
        }
    }
}
