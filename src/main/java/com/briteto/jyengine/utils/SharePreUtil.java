/*
 * Keeps one UUID string in the private "jyengine" preferences file; every instance reads and
 * writes that same stored value.
 */
package com.briteto.jyengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引擎自己的 SharedPreferences；系统缓存 SharedPreferences，所以每次 getInstance 只包一层
 */
public class SharePreUtil {
    private static final String NAME = "jyengine";
    private static final String KEY_UUID = "uuid";
    private final SharedPreferences sp;

    private SharePreUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharePreUtil getInstance(Context context) {
        return new SharePreUtil(context);
    }

    /** "" when none was saved */
    public String getUUID() {
        return sp.getString(KEY_UUID, "");
    }

    public void setUUID(String uuid) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getUUID already sees the new value.
        sp.edit().putString(KEY_UUID, uuid).apply();
    }
}
