/*
 * Wraps fastjson parsing and serialising so callers get null, not an exception, when input is
 * empty or conversion fails. getBean and getBeanList handle a single object and an array; getMap
 * and getMapList parse the top-level object first, then reparse each value's string form through
 * those two, so a value that cannot be parsed yields a null entry under its key instead of
 * aborting the map.
 */
package com.ZennoRio.GTA.Utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.briteto.common.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonUtil {

    /**
     * 把json解析成对象
     *
     * @param json  json字符串
     * @param clazz java实体类
     *
     * @return <T>
     */
    public static <T> T getBean(String json, Class<T> clazz) {
        // Both an Exception and an Error yield null; only an Exception is printed and logged.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("json解析错误" + e.toString());
            return null;
        } catch (Error e) {
            return null;
        }
    }

    /**
     * Pretty-printed output. A null object gives an empty string while a failed conversion gives
     * null, so callers must handle both; unlike getJsonString1, an Error is not caught here.
     */
    public static String getJsonString(Object o) {
        if (o == null) {
            return "";
        }
        try {
            return JSON.toJSONString(o, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same as getJsonString but compact, and an Error also yields null.
     */
    public static String getJsonString1(Object o) {
        if (o == null) {
            return "";
        }
        try {
            return JSON.toJSONString(o, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Error e) {
            return null;
        }
    }

    /**
     * json在解析成Array时使用
     *
     * @param json  json
     * @param clazz java实体类
     *
     * @return <T>
     */
    public static <T> List<T> getBeanList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } catch (Error e) {
            return null;
        }
    }

    /**
     * json在解析成List<Map>时使用
     *
     * @param json  json
     * @param clazz java实体类
     *
     * @return <T>
     */
    public static <T> List<Map<String, T>> getListMap(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeReference subclass keeps the generic list-of-map type for
            // fastjson, with clazz in place of T.
            return JSON.parseObject(json, new TypeReference<List<Map<String, T>>>(clazz) {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } catch (Error e) {
            return null;
        }
    }

    /**
     * Each value is turned to text by string concatenation and parsed again into clazz, e.g.
     * {"a":{"x":1}} puts key a with the bean built from {"x":1}. Top-level JSON that is not an
     * object, such as [1,2], fails the cast to Map; the exception is caught and null is returned
     * because resultMap is still unset.
     */
    public static <T> Map<String, T> getMap(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Map<String, T> resultMap = null;
        try {
            Map<String, Object> mapGson = (Map<String, Object>) JSON.parse(json);
            if (mapGson != null) {
                resultMap = new HashMap<>(mapGson.size());
            }
            Set<String> set = mapGson.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A value getBean cannot parse is stored as null, so its key is kept.
                T t = getBean("" + mapGson.get(key), clazz);
                resultMap.put(key, t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultMap;
    }

    /**
     * Same two-step approach as getMap, but each value is parsed as a JSON array into a List
     * through getBeanList.
     */
    public static <T> Map<String, List<T>> getMapList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Map<String, List<T>> resultMap = null;
        try {
            Map<String, Object> mapGson = (Map<String, Object>) JSON.parse(json);
            if (mapGson != null) {
                resultMap = new HashMap<>(mapGson.size());
            }
            Set<String> set = mapGson.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                List<T> t = getBeanList("" + mapGson.get(key), clazz);
                resultMap.put(key, t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultMap;
    }


}
