/*
 * Reads JSON with fallbacks. The parse methods turn empty or malformed text into an empty object
 * or array. The getters fall back to "", 0, the given default, or a new empty container, so
 * lookups can be chained without null checks.
 */
package com.garvalio.baseframe.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 读取工具：键不存在、值为 null 或文本不是 JSON 时返回 ""、0、默认值或空对象/空数组，不返回 null。
 */
public class JSONTools {

    public static JSONObject parseJSON(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public static JSONArray parseArray(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * isNull is true both for a missing key and for a JSON null. Other values go through
     * optString, so a number 12 comes back as "12".
     */
    public static String getString(JSONObject object, String key) {
        return object == null || object.isNull(key) ? "" : object.optString(key, "");
    }

    public static String getString(String json, String key) {
        return getString(parseJSON(json), key);
    }

    public static String getString(JSONArray array, int index) {
        return array == null || array.isNull(index) ? "" : array.optString(index, "");
    }

    /**
     * optInt also accepts numeric strings, so "12" gives 12; anything it cannot read as a number
     * gives 0.
     */
    public static int getInt(JSONObject object, String key) {
        return getInt(object, key, 0);
    }

    public static int getInt(JSONObject object, String key, int defaultValue) {
        return object == null ? defaultValue : object.optInt(key, defaultValue);
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        // optBoolean also accepts the strings "true" and "false", ignoring case.
        return object == null ? defaultValue : object.optBoolean(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        JSONObject object = array == null ? null : array.optJSONObject(index);
        // The new empty object is not added to the array, so writes to it do not reach the array.
        return object == null ? new JSONObject() : object;
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        JSONArray array = object == null ? null : object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
