/*
 * Rewrites the scheme, host and port of an outgoing OkHttp request to a region-specific base URL
 * looked up in the shared HostConfigStore singleton. The lookup key is the request's scheme joined
 * directly to its host. The config found under that key has a hostUrls map, which is scanned for
 * the first key that contains the store's region, ignoring case. When no key matches, the
 * "default" entry is used. Path, query, headers and body are kept, and when no config or URL is
 * found the request goes on unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;

import app.account.request.HostConfigStore;
import app.device6.DeviceHelper;
import com.oplus.account.netrequest.bean.AcHostUrlConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HostRedirectInterceptor extends AcBaseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (isIgnoreIntercept(originalRequest)) {
            DeviceHelper.logInfo("AcIntercept.Host", "ignore intercept!");
            return chain.proceed(originalRequest);
        }

        String cachedHost = "";
        String originHost = originalRequest.url().scheme() + originalRequest.url().host();
        HostConfigStore hostConfigStore = HostConfigStore.Holder.INSTANCE;
        // Written on every call that is not ignored, before the lookup, so the store always holds
        // the key of the latest request even when no config exists for it.
        hostConfigStore.cachedHost = originHost;
        if (hostConfigStore.hostConfigs.containsKey(originHost)) {
            AcHostUrlConfig hostUrlConfig = hostConfigStore.hostConfigs.get(originHost);
            String region = hostConfigStore.region;
            ConcurrentHashMap<String, String> regionUrls = hostUrlConfig.hostUrls;
            boolean matched = false;
            for (Map.Entry<String, String> regionUrl : regionUrls.entrySet()) {
                // Matching is by substring, and the order follows ConcurrentHashMap iteration, so
                // with region "cn" the keys "CN" and "CN_TEST" both match and whichever is
                // iterated first wins.
                if (regionUrl.getKey().toUpperCase(Locale.ROOT).contains(region.toUpperCase(Locale.ROOT))) {
                    cachedHost = regionUrl.getValue();
                    matched = true;
                    break;
                }
            }
            // no region matched, fall back to the default host
            if (!matched) {
                // This is null when the map has no "default" key, and TextUtils.isEmpty treats
                // null as empty, so the request then passes through.
                cachedHost = regionUrls.get("default");
            }
        }

        //cachedHost is empty, nothing to do
        if (TextUtils.isEmpty(cachedHost)) {
            DeviceHelper.logInfo("AcIntercept.Host", "ignore intercept: global domain empty!");
            return chain.proceed(originalRequest);
        }

        DeviceHelper.logInfo("AcIntercept.Host", "change host to : " + cachedHost);
        Request.Builder builder = originalRequest.newBuilder();
        // Only scheme, host and port are taken from the configured URL, and any path in it is
        // dropped. With no explicit port, port() gives the scheme default, for example 443 for
        // https.
        HttpUrl oldHttpHost = HttpUrl.parse(cachedHost);

        HttpUrl newOriginalUrl = originalRequest.url()
                .newBuilder()
                .scheme(oldHttpHost.scheme())
                .host(oldHttpHost.host())
                .port(oldHttpHost.port())
                .build();

        Request newRequest = builder.url(newOriginalUrl).build();
        return chain.proceed(newRequest);
    }
}
