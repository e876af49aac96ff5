/*
 * Builds the signed header set that is attached to every outgoing request. It first collects
 * appid, device id, a millisecond timestamp, an optional token and a random nonce. It signs those
 * values with HMAC-SHA256 using the SDK app key, adds the signature, and then adds descriptive
 * headers that are not signed. Finally it copies everything onto the caller's OkHttp
 * Request.Builder.
 */
package com.heytap.smarthome.iot.net;

import android.text.TextUtils;

import com.heytap.smarthome.iot.SdkConfig;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.BasePrefUtil;
import com.heytap.smarthome.iot.util.HMacUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

public class HeaderUtil {
    public static String HEADER_SIGNATURE = "signature";
    public static String HEADER_NONCE = "nonce";
    public static String HEADER_BRAND = "brand";
    public static String HEADER_APPID = "appid";
    public static String HEADER_TIMESTAMP = "timestamp";
    public static String HEADER_LANGUAGE = "language";
    public static String HEADER_VERSION = "version";
    public static String HEADER_IMEI = "imei";
    public static String HEADER_TOKEN = "token";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_TYPE_DEFAULT_VALUE = "application/json";
    public static final String HEADER_TIME_ZONE = "timezone";
    public static final String HEADER_SSOID = "ssoId";
    public static final String COLOROS_VERSION = "colorOsVersion";
    public static String APPID  =  "YOUR_APP_ID" ;
    public static String TAG = "HeaderUtil";



    /**
     * A fresh UUID on each call, so every request gets its own nonce value.
     */
    public static String getRandom() {
        return UUID.randomUUID().toString();
    }

    /**
     * 设置header map
     */
    public static void setHeaderMap(Request.Builder builder, String tempToken, String bodyStr, Map<String, String> paramMap)
            throws AppUtil.CustomContextNullException {
        // HashMap iteration order is unspecified, so the order in which headers are added to the
        // builder is not stable between requests.
        Map<String, Object> headerMap = new HashMap<>();

        headerMap.put(HEADER_APPID, APPID);

        headerMap.put(HEADER_IMEI, AppUtil.getDuid());

        headerMap.put(HEADER_TIMESTAMP, System.currentTimeMillis() + "");

        // An empty or null token is left out, so it takes no part in the signature.
        if (!TextUtils.isEmpty(tempToken)) {
            headerMap.put(HEADER_TOKEN, tempToken);
        }

        headerMap.put(HEADER_NONCE, getRandom());
        String signature;
        // A null paramMap selects the overload that signs only the headers and the body; otherwise
        // the query parameters are signed as well.
        if (paramMap == null){
            signature = HMacUtil.getMacSha256((HashMap) headerMap, bodyStr, SdkConfig.getAppKey());
        }else {
            signature = HMacUtil.getMacSha256((HashMap) headerMap, paramMap, bodyStr, SdkConfig.getAppKey());
        }
        // The signature is added only after it has been computed, and the content-type, brand,
        // timezone, language, version and OS-version headers come after that, so none of them are
        // covered by it. Moving any put above the signing step would change the signed input.
        headerMap.put(HEADER_SIGNATURE, signature);

        headerMap.put(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_DEFAULT_VALUE);
        headerMap.put(HEADER_BRAND, AppUtil.getBrand());
        headerMap.put(HEADER_TIME_ZONE, AppUtil.getTimeZone());
        headerMap.put(HEADER_LANGUAGE, AppUtil.getLanguage());
        headerMap.put(HEADER_VERSION, AppUtil.getAppVersionCode(AppUtil.getAppContext()));
        headerMap.put(COLOROS_VERSION, "" + AppUtil.getColorOSVersion());

        // 测试环境下附带测试账号的ssoid
        if (BasePrefUtil.isAccountSdkTestEnv(AppUtil.getAppContext())) {
            headerMap.put(HEADER_SSOID, BasePrefUtil.getSdkTestSsoid(AppUtil.getAppContext()));
        }

        for (Map.Entry<String, Object> entry : headerMap.entrySet()) {
            // Concatenating with "" turns each value into a string, so a null value becomes the
            // text "null" instead of failing.
            String value = "" + entry.getValue();
            builder.addHeader(entry.getKey(), value);
        }
        IotLogUtil.d(TAG, "headerMap=" + headerMap.keySet());
    }
}
