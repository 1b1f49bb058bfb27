/*
 * Replacement for OkGo's DBCookieStore: cookies kept in SQLite, one row per host, name, domain and
 * path; expired ones are dropped when loaded.
 */
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private static final String TABLE = "cookie";
    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context, "okgo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (host TEXT, name TEXT, domain TEXT, path TEXT,"
                        + " cookie TEXT, expires INTEGER, PRIMARY KEY (host, name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Cookie cookie : cookies) {
            String[] key = {url.host(), cookie.name(), cookie.domain(), cookie.path()};
            db.delete(TABLE, "host=? AND name=? AND domain=? AND path=?", key);
            if (cookie.expiresAt() <= System.currentTimeMillis()) continue;
            ContentValues values = new ContentValues();
            values.put("host", url.host());
            values.put("name", cookie.name());
            values.put("domain", cookie.domain());
            values.put("path", cookie.path());
            values.put("cookie", cookie.toString());
            values.put("expires", cookie.expiresAt());
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "expires<=?", new String[]{String.valueOf(System.currentTimeMillis())});
        List<Cookie> result = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"cookie"}, "host=?", new String[]{url.host()},
                null, null, null)) {
            while (c.moveToNext()) {
                Cookie cookie = Cookie.parse(url, c.getString(0));
                if (cookie != null) result.add(cookie);
            }
        }
        return result;
    }
}
