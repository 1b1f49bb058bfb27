/*
 * Wraps three back-end calls: game settings, the player's virtual keys and the payment packs. Each
 * builds a JSON body with GameId, adds the device's ANDROID_ID for the last two, and posts it
 * through OkGoUtil to baseUrl followed by the call's name. Context, properties and baseUrl are
 * read once, when the instance is built, so OkGo must already hold a context at that point.
 */
package com.ZennoRio.GTA.NetHander;

import android.content.Context;
import android.provider.Settings;

import com.ZennoRio.GTA.HttpUtils.BaseResponseCallback;
import com.ZennoRio.GTA.HttpUtils.OkGoUtil;
import com.ZennoRio.GTA.Utils.Configs;
import com.lzy.okgo.OkGo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Calls to the game back end: each posts a small JSON body to baseUrl from holybladeCloud.properties
 * and hands the ResponseDao envelope to the callback. OkGoUtil.init must have run first.
 */
public class NetHander {

    /**
     * Field initialisers run in this order at construction: properties needs the context, and
     * baseUrl needs properties.
     */
    private final Context context = OkGo.getInstance().getContext();
    private final Properties properties = Configs.getNetConfigProperties(context);
    private final String baseUrl = properties.getProperty("baseUrl");

    //游戏设置：鼠标、手柄、键盘、引导
    public void getGameSetting(BaseResponseCallback callback) {
        post("GetGameSetting", body(properties.getProperty("gameId"), false), callback);
    }

    //玩家的虚拟键盘
    public void getGameVirKeyboard(BaseResponseCallback callback) {
        post("GetGameVirKeyboard", body(properties.getProperty("gameId"), true), callback);
    }

    //充值档位
    public void getQuickPayList(String gameId, BaseResponseCallback callback) {
        post("GetQuickPayList", body(gameId, true), callback);
    }

    /**
     * With withDevice false the body holds only GameId. A null gameId leaves GameId out, since
     * JSONObject.put with a null value removes the key.
     */
    private String body(String gameId, boolean withDevice) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GameId", gameId);
            if (withDevice) {
                jsonObject.put("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void post(String name, String body, BaseResponseCallback callback) {
        // The URL is plain concatenation, for example baseUrl followed by "GetQuickPayList".
        OkGoUtil.post(baseUrl + name, RequestBody.create(body, MediaType.parse("application/json; charset=utf-8")), callback);
    }
}
