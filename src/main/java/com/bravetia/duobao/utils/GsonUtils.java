/*
 * Converts JSON text or org.json values into Java maps and lists, and JSON strings into typed
 * objects through one shared Gson. All map paths go through toMap, which copies one object's
 * top-level keys and turns JSON null into Java null; nested objects and arrays stay as org.json
 * values. The map and list-of-map helpers log parse failures and return an empty result, while the
 * Gson-based methods let exceptions propagate.
 */
package com.bravetia.duobao.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON转换工具。列表和Map保留org.json的取值类型（Integer、String、JSONObject、JSONArray），
 * JSON的null当作没有值（null）。
 */
public class GsonUtils {

    /**
     * Gson instances are thread-safe, so one is shared by all calls.
     */
    private static final Gson gson = new Gson();

    /**
     * 将JSONArray（或其字符串）转成可修改的List<Map>，不是数组时返回空列表
     */
    public static List<Map<String, Object>> getListMapfromJson(Object json) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray array = json instanceof JSONArray ? (JSONArray) json
                    : new JSONArray(String.valueOf(json));
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects, such as numbers, strings or nested arrays, are
                // skipped.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(toMap(item));
                }
            }
        } catch (JSONException e) {
            Logger.e("GsonUtils", "不是JSON数组：" + json);
        }
        return list;
    }

    /**
     * 将JSON对象字符串转成Map，解析失败时返回空Map
     */
    public static Map<String, Object> getMapForJson(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            Logger.e("GsonUtils", "不是JSON对象：" + json);
            return new HashMap<String, Object>();
        }
    }

    /**
     * 将JSON对象字符串转成全部为字符串值的Map（null值不放入）
     */
    public static Map<String, String> getMapForJson1(String json) {
        Map<String, String> map = new HashMap<String, String>();
        // Values go through String.valueOf, so the number 1 becomes "1" and a nested object
        // becomes its JSON text.
        for (Map.Entry<String, Object> entry : getMapForJson(json).entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }

    public static <T> T getObjByJsonStr(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> getListObjByJsonStr(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        // Input that is not a JSON array throws here; there is no empty fallback.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    private static Map<String, Object> toMap(JSONObject obj) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.opt(key);
            // opt keeps the org.json types. A key whose value is JSON null is stored as Java null,
            // so containsKey is true while get returns null.
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
