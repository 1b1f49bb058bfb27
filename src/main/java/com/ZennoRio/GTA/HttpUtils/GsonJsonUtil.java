/*
 * Wraps one shared Gson instance for converting JSON to a map, an object or a list, and an object
 * back to JSON. The static block always builds gson at class load, so the null checks below never
 * skip the work.
 */
package com.ZennoRio.GTA.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonJsonUtil {

    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }


    public static Map stringToMap(String json)
    {
        Map map = new HashMap();
        if(gson != null)
        {
            // The anonymous TypeToken captures the raw Map type, so Gson picks the value types
            // itself; JSON numbers come back as Double.
            map = gson.fromJson(json, new TypeToken<Map>(){}.getType());
        }
        return map;
    }

    public static <T> T stringToObject(String json,Class clazz)
    {
        // Unchecked cast; the caller's T must match clazz.
        return (T) gson.fromJson(json, clazz);
    }

    public static <T> List<T> stringToList (String json,Class<T> c)
    {
        List<T> list = null;
        if (gson != null)
        {
            // The element type is given as c, since T itself is erased at run time.
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, c).getType());
        }
        return list;
    }


    public static String stringToJsonString (Object o)
    {
        String result = null;
        if (gson != null)
        {
            result = gson.toJson(o);
        }
        return result;
    }
}
