/*
 * Holds process-wide state shared by the networking code: the application context, the current
 * config, and a concurrent map from a base-URL key to that base URL's dynamic host configuration.
 */
package com.platform.account.net;

import android.content.Context;

import com.platform.account.net.app.AppConfig;

import java.util.concurrent.ConcurrentHashMap;

import app.net.config.ConfigMap;
import app.log.CloudNetLog;
import okhttp3.HttpUrl;

public final class AppContext {

    public static Context appContext;

    public static AppConfig appConfig;

    public static final ConcurrentHashMap<String, ConfigMap> hostConfigs = new ConcurrentHashMap<>();

    public static ConfigMap getHostConfig(String baseUrl) {
        if (baseUrl == null) {
            return null;
        }
        try {
            HttpUrl httpUrl = HttpUrl.parse(baseUrl);
            if (httpUrl != null) {
                // Reduces the URL to scheme and host only, so two URLs on the same host with
                // different paths look up the same entry; a URL that does not parse is looked up
                // as given.
                baseUrl = new HttpUrl.Builder()
                    .host(httpUrl.host())
                    .scheme(httpUrl.scheme())
                    .build()
                    .toString();
            }
        } catch (Exception e) {
            CloudNetLog.warn("AppContext", "exception = " + e.getMessage());
        }
        return hostConfigs.get(baseUrl);
    }
}
