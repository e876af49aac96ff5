// Stand-in for the account network library's host configuration of one base URL: the host for
// each region ("default" when no region matches), stored as a JSON map.
package com.oplus.account.netrequest.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AcHostUrlConfig {
    public final ConcurrentHashMap<String, String> hostUrls = new ConcurrentHashMap<>();

    /** The configuration stored as a JSON map; an empty or unreadable text gives an empty one. */
    public static AcHostUrlConfig parse(String json) {
        AcHostUrlConfig config = new AcHostUrlConfig();
        try {
            Map<String, String> map = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map != null) {
                config.hostUrls.putAll(map);
            }
        } catch (RuntimeException ignored) {
            // an unreadable stored text leaves the configuration empty
        }
        return config;
    }
}
