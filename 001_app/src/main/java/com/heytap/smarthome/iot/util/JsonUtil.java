/*
 * Wraps org.json and Gson calls so that parse and lookup failures turn into default values, empty
 * collections or a fixed failure JSON instead of exceptions. parse is the common entry that
 * parseObject narrows to JSONObject, and getString builds on getObjectValue. The other methods
 * work on their own and share nothing besides the failure constant.
 */
package com.heytap.smarthome.iot.util;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * try catch JSONException 工具类
 */
public class JsonUtil {

    /**
     * Returned by map2Json when the map cannot be converted; its key is unquoted, which strict
     * JSON does not allow.
     */
    private static final String CB_FAILED_JSON = "{code:-1,data:\"failed\"}";

    /**
     * Joins the lines with their line breaks dropped, so JSON spread over several lines still
     * parses, but line breaks inside string values are lost. Read errors are swallowed and give
     * the text read so far. openRawResource runs outside the try, so a missing resource id still
     * throws.
     */
    public static String getJsonFromRaw(Context context, int resId) {
        String jsonString = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;

        inputReader = new InputStreamReader(context.getResources().openRawResource(resId));
        bufReader = new BufferedReader(inputReader);

        String line = "";

        try {
            while ((line = bufReader.readLine()) != null) {
                jsonString += line;
            }
        } catch (Exception e) {
        } finally {
            try {
                bufReader.close();
            } catch (Exception e) {
            }
        }

        return jsonString;
    }

    /**
     * 从JSONObject里取字段
     *
     * @param joSON
     * @param key
     * @param defaultValue 字段不存在、为 null 或读取出错时返回的默认值
     * @return
     */
    public static Object getObjectValue(JSONObject joSON, String key, Object defaultValue) {
        // isNull is true both for a missing key and for an explicit JSON null, so both give
        // defaultValue, as does a null object.
        Object object = null;
        try {
            if (joSON != null && !joSON.isNull(key)) {
                object = joSON.get(key);
            } else {
                object = defaultValue;

            }
        } catch (Exception e) {
            object = defaultValue;
        }
        return object;
    }

    /**
     * 用来从一个JSONObject里取字段值
     *
     * @param object
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(JSONObject object, String key, String defaultValue) {
        Object value = getObjectValue(object, key, defaultValue);
        // Non-string values come back through toString, so 5 becomes "5"; only a null defaultValue
        // with a missing key yields "".
        return value == null ? "" : value.toString();
    }

    /**
     * map2Json
     *
     * @param map
     * @return
     */
    public static String map2Json(Map<String, Object> map) {
        String json = CB_FAILED_JSON;
        try {
            // Any exception leaves json as the failure JSON.
            json = String.valueOf(new JSONObject(map));
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 用于安全解析json.自动判断jsonObject/jsonArray/非json 但是 形式 复杂，不常用。
     *
     * @param json
     * @param defaultValue
     * @return
     */
    public static Object parse(String json, Object defaultValue) {
        Object value = defaultValue;
        if (!StringUtils.isNullOrEmpty(json)) {
            try {
                // nextValue returns whichever type the text starts with: "{...}" gives a
                // JSONObject, "[...]" a JSONArray, "123" a number, "true" a Boolean and "null"
                // JSONObject.NULL. Only the first value is read. Malformed text keeps
                // defaultValue.
                value = new JSONTokener(json).nextValue();
            } catch (JSONException e) {

            }
        }
        return value;
    }

    /**
     * 将jsonarray解析成正常的的数组
     *
     * @param jsonArray
     * @param s
     * @return
     */
    public static String[] parseJSONArray(JSONArray jsonArray, String[] s) {
        if (jsonArray != null) {
            try {
                // The passed-in array is returned unchanged only when jsonArray is null; otherwise
                // a new array of the same length replaces it.
                s = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    s[i] = jsonArray.optString(i);
                }
            } catch (Exception e) {
                IotLogUtil.d("error", e.getMessage());
            }
        }
        return s;
    }

    public static List parseJSONArray2List(@Nullable JSONArray jsonArray) {
        List list = new ArrayList();
        try {
            // A null jsonArray throws inside the try and yields an empty list; elements keep their
            // org.json types.
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.get(i));
            }
        } catch (Exception e) {
            IotLogUtil.d("getHeaderMapForDeviceRequest jsonObject.get exception:", e.getMessage());
        }
        return list;
    }

    public static Map parseJSONObject2Map(@Nullable JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        try {
            // A null jsonObject throws inside the try and yields an empty map; nested values stay
            // JSONObject or JSONArray.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                map.put(next, jsonObject.get(next));
            }

        } catch (Exception e) {
            IotLogUtil.d("getHeaderMapForDeviceRequest jsonObject.get exception:", e.getMessage());
        }
        return map;
    }

    public static Map parseJson2Map(String json) {
        // Invalid or null JSON leaves the ArrayMap empty, and a failure partway keeps the entries
        // read before it.
        ArrayMap<String,Object> map = new ArrayMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                map.put(next, jsonObject.get(next));
            }
        }catch (Exception e){
            IotLogUtil.d("parseJson2Map",e.getMessage());
        }
        return map;
    }

    /**
     * 用于安全解析json.自动判断jsonObject/jsonArray/非json
     *
     * @param jsonString
     * @param defaultValue
     * @return
     */
    public static JSONObject parseObject(String jsonString, JSONObject defaultValue) {
        Object object = parse(jsonString, defaultValue);
        // A JSON array or plain value also falls back to defaultValue; for example, "[1]" returns
        // defaultValue.
        return object instanceof JSONObject ? (JSONObject) object : defaultValue;
    }

    /**
     * 构建Gson
     */
    public static Gson buildGson() {
        // With LONG_OR_DOUBLE, numbers read into Object or Map values become Long when integral
        // and Double otherwise, so 3 stays 3L instead of Gson's default 3.0.
        return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    }
}
