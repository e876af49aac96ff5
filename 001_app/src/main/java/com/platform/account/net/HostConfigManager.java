/*
 * Keeps a per-host dynamic host configuration current. loadHostConfig reuses the in-memory entry
 * while it is fresh; otherwise it fetches a new response and turns its country-to-domain JSON into
 * a ConfigMap. It then persists the raw response and the fetch time to the "net_request"
 * preferences and caches the map in AppContext.hostConfigs. NetRequestManager.init reads back the
 * preference keys written by saveHostConfig and rebuilds maps with createHostConfig, so both sides
 * must agree on the key prefixes. AppContext.appContext must be set before anything is saved.
 */
package com.platform.account.net;

import android.content.Context;
import android.text.TextUtils;

import app.common.CommonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.config.ConfigMap;
import app.log.CloudNetLog;

public final class HostConfigManager {

    private static final String TAG = "HostConfigManager";

    /**
     * Returns true when a usable configuration is known afterwards and false on fetch, parse or
     * runtime failure; exceptions are logged, never thrown. The lookup goes through AppContext's
     * scheme-and-host key, while the store below uses host exactly as passed.
     */
    public static boolean loadHostConfig(String host) {
        try {
            ConfigMap config = AppContext.getHostConfig(host);
            if (config != null) {
                long preSuccessTimeMillis = config.endMillis;
                CloudNetLog.info(TAG, "loadHostConfig, host config is in memory");
                long currentTimeMillis = System.currentTimeMillis();
                CloudNetLog.info(TAG, "loadHostConfig, currentTimeMillis is: " + currentTimeMillis);
                CloudNetLog.info(TAG, "loadHostConfig, preSuccessTime is: " + preSuccessTimeMillis);
                long intervalInSecond = (currentTimeMillis - preSuccessTimeMillis) / 1000;
                CloudNetLog.info(TAG, "loadHostConfig, intervalInSecond is: " + intervalInSecond);
                // Elapsed whole seconds are compared with startMillis times 60, so startMillis is
                // treated as minutes. With startMillis 30, an entry fetched 1799 s ago is reused
                // and one fetched 1801 s ago is refetched.
                if (intervalInSecond <= config.startMillis * 60L) {
                    CloudNetLog.info(TAG, "loadHostConfig, dynamic host is not expired");
                    return true;
                } else {
                    CloudNetLog.info(TAG, "loadHostConfig, dynamic host is expired");
                }
            } else {
                CloudNetLog.info(TAG, "loadHostConfig, host config is not in memory");
            }

            DynamicHostResponse dynamicHostConfig = CommonHelper.fetchDynamicHostConfig(host);
            if (dynamicHostConfig != null) {
                // An empty mapping counts as failure: nothing is saved or cached, and any expired
                // entry stays in memory as it was.
                if (TextUtils.isEmpty(dynamicHostConfig.getCountryDomainMapping())) {
                    CloudNetLog.info(TAG, "loadHostConfig, response is null or country domain content is empty");
                    return false;
                }
                long currentTime = System.currentTimeMillis();
                CloudNetLog.info(TAG, "loadHostConfig, preSuccessTimeMillis is: " + currentTime);
                ConfigMap hostConfig = createHostConfig(dynamicHostConfig, currentTime);
                if (hostConfig != null) {
                    // The response is persisted before it is cached, so the stored copy and the
                    // fetch time survive a restart.
                    saveHostConfig(host, dynamicHostConfig, currentTime);
                    // With a null host, nothing is cached but the method still returns true,
                    // because saveHostConfig has already run.
                    if (host != null) {
                        AppContext.hostConfigs.put(host, hostConfig);
                    } else {
                        CloudNetLog.warn("AppContext", "baseUrl or hostConfig is null");
                    }
                    return true;
                } else {
                    CloudNetLog.info(TAG, "loadHostConfig, hostConfig is null");
                    return false;
                }
            } else {
                CloudNetLog.info(TAG, "loadHostConfig, response is null or country domain content is empty");
                return false;
            }
        } catch (Exception ex) {
            CloudNetLog.info(TAG, "loadHostConfig, exception = " + ex.getMessage());
            return false;
        }
    }

    /**
     * Parses the mapping JSON into a string-to-string map. A parse error is logged and leaves the
     * map empty, and an empty map makes the method return null. preSuccessTimeMillis becomes the
     * ConfigMap's third constructor argument.
     */
    public static ConfigMap createHostConfig(DynamicHostResponse dynamicHostResponse, long preSuccessTimeMillis) {
        final String gToDStr = dynamicHostResponse.getCountryDomainMapping();
        Map<String, String> e = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(gToDStr)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                e = gson.fromJson(gToDStr, type);
            } catch (Exception ex) {
                CloudNetLog.error(TAG, ex.toString());
            }
        }
        CloudNetLog.info(TAG, "createHostConfig, host config map = " + e);
        if (e.isEmpty()) {
            return null;
        }
        return new ConfigMap(e, dynamicHostResponse.getRefreshInterval(), preSuccessTimeMillis);
    }

    /**
     * Stores the whole response as JSON and the fetch time under separate keys, each built from a
     * fixed prefix plus baseUrl. The two edits are applied separately and asynchronously via
     * apply(), so a crash between them could leave only one key written.
     */
    public static void saveHostConfig(String baseUrl, DynamicHostResponse dynamicHost, long preSuccessTimeMillis) {
        Gson gson = new Gson();
        Context appContext = AppContext.appContext;
        String hostConfigKey = androidx.constraintlayout.solver.MessageTextHelpers.withText("key_host_config_", baseUrl);
        String hostConfigContent = gson.toJson(dynamicHost);
        appContext.getSharedPreferences("net_request", Context.MODE_PRIVATE)
            .edit().putString(hostConfigKey, hostConfigContent).apply();
        Context context = AppContext.appContext;
        String preSuccessTimeKey = androidx.constraintlayout.solver.MessageTextHelpers.withText("key_pre_success_time_", baseUrl);
        context.getSharedPreferences("net_request", Context.MODE_PRIVATE)
            .edit().putLong(preSuccessTimeKey, preSuccessTimeMillis).apply();
    }
}
