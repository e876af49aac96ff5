package com.heytap.smarthome.scan.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the scan SDK's server requests: an HMAC-SHA256 over the header fields sorted by key
 * ("k=v&k=v"), followed by the request body, keyed with the key the server issues to this app.
 * The key is a setting (system property "heythings.secret_key"); with none set, signing fails and
 * gives null, as the IoT client's signer does.
 */
public class HMacUtil {

    public static String SECRET_KEY = System.getProperty("heythings.secret_key", "");

    public static String getMacSha256(HashMap<String, String> headers, String requestBody) {
        return getMacSha256(headers, null, requestBody);
    }

    /**
     * The form fields join the header fields (a form value wins over a header of the same name);
     * the caller's map is left unchanged.
     */
    public static String getMacSha256(HashMap<String, String> headers, Map<String, String> formBody,
            String requestBody) {
        return com.heytap.smarthome.iot.util.HMacUtil.getMacSha256(headers, formBody, requestBody, SECRET_KEY);
    }
}
