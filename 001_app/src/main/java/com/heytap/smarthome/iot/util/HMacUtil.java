/*
 * Builds a request signature. Parameter maps are sorted by key into one "key=value&..." string, an
 * optional suffix with its spaces removed is appended, and the result is signed with HMAC-SHA256
 * keyed by the access token. The public getMacSha256 overloads call sortMessage and then
 * getHMacSha256; the one that takes cookie parameters first merges them into a copy of the URL
 * parameters. The signature comes back as unpadded URL-safe Base64, or null when signing throws.
 */
package com.heytap.smarthome.iot.util;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMacUtil {

    private static String TAG = "HMacUtil-iotnet";
    // HmacSHA256
    private static String getHMacSha256(String data, String key) {
        try {
            byte[] bytesKey = key.getBytes();
            Mac md;
            md = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(bytesKey, "HmacSHA256");
            md.init(secretKey);
            byte[] text = data.getBytes();

            byte[] bytes = md.doFinal(text);
            return  Base64.encodeToString(bytes,Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);
        } catch (Exception e) {
            IotLogUtil.e(IotLogUtil.ERROR_TAG, "error msg =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
        }
        return null;
    }

    /**
     * Cookie values win over URL values for the same key because they are put in last; for
     * example, url {a=1} with cookie {a=2} signs "a=2". The merge goes into a new map, so the
     * caller's urlParams is left untouched, and with null cookieParams the URL map is signed as it
     * is.
     */
    public static String getMacSha256(HashMap<String,String> urlParams,Map<String,String> cookieParams
            ,String signEndApp,String accessToken){

        if(cookieParams != null){
            HashMap<String,String> tempGet = new HashMap<>();
            tempGet.putAll(urlParams);
            tempGet.putAll(cookieParams);
            urlParams = tempGet;
        }
        String sortedParamsMsg = sortMessage(urlParams, signEndApp);
        return getHMacSha256(sortedParamsMsg, accessToken);

    }
    private static String sortMessage(HashMap<String, String> results,  String signEndApp) {
        StringBuilder property = new StringBuilder("");

        int i = 0;
        // TreeMap orders keys by String.compareTo, which is case-sensitive by UTF-16 code unit, so
        // "B" sorts before "a"; a null key makes this throw.
        Map<String, String> sortSignParams = new TreeMap<String, String>(results);
        Set<Map.Entry<String, String>> entrySet = sortSignParams.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (i != 0) {
                property.append("&");
            }
            property.append(entry.getKey());
            property.append("=");
            // Values are appended raw, without escaping, and a null value is written as "null".
            property.append(entry.getValue());
            i++;
        }

        if (!TextUtils.isEmpty(signEndApp)) {
            // The suffix goes straight after the last value with no '&': {b=2, a=1} with suffix "x
            // y" gives "a=1&b=2xy". An empty map leaves only the suffix.
            property.append(signEndApp.replaceAll(" ", ""));
        }
        IotLogUtil.d(TAG, "sortMessage:" + property.toString());
        return property.toString();
    }

    /**
     * 拼接参数和参数值并计算签名
     *
     * @param results     参数集合
     * @param signEndApp  追加在参数串末尾的内容
     * @param accessToken 签名密钥
     * @return
     */
    public static String getMacSha256(HashMap<String,String> results, String signEndApp, String accessToken){

        String sortMessage = sortMessage(results,signEndApp);

        return getHMacSha256(sortMessage, accessToken);

    }

    /**
     * Builds the same string as the two-argument sortMessage; url only appears in the debug log.
     */
    private static String sortMessage(String url, HashMap<String, String> results, String signEndApp) {
        StringBuilder property = new StringBuilder("");

        int i = 0;
        Map<String, String> sortSignParams = new TreeMap<String, String>(results);
        Set<Map.Entry<String, String>> entrySet = sortSignParams.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (i != 0) {
                property.append("&");
            }
            property.append(entry.getKey());
            property.append("=");
            property.append(entry.getValue());
            i++;
        }

        if (!TextUtils.isEmpty(signEndApp)) {
            property.append(signEndApp.replaceAll(" ", ""));
        }
        IotLogUtil.d(TAG, "sortMessage:" + property.toString() + ",url=" + url);
        return property.toString();
    }
}
