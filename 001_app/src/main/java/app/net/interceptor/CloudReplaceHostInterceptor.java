/*
 * Redirects a request to the server configured for the current region. The original scheme and
 * host form the key into AppContext's host configs, and the chosen URL supplies a new scheme and
 * host while path and query stay. The request proceeds unchanged if no config, URL, scheme or host
 * is found. It also proceeds unchanged if it opts out through NoIntercept or NoDynamicHost.
 */
package app.net.interceptor;

import android.text.TextUtils;

import app.log.CloudNetLog;
import app.util.AnnotationHelper;

import com.platform.account.net.AppContext;
import com.platform.account.net.netrequest.annotation.NoDynamicHost;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CloudReplaceHostInterceptor extends BaseInterceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (shouldIntercept(request)) {
            NoDynamicHost noDynamic =
                    AnnotationHelper.getAnnotation(request, NoDynamicHost.class);
            // 没有NoDynamicHost注解,使用动态host
            if (noDynamic == null) {
                HttpUrl requestUrl = request.url();
                HttpUrl.Builder builder = new HttpUrl.Builder();
                HttpUrl httpUrl = builder
                        .host(requestUrl.host())
                        .scheme(requestUrl.scheme())
                        .build();
                String preUrl = httpUrl.toString();

                // 根据当前的region取相应的服务器地址,没有region则取默认地址
                String url = null;
                // With a non-empty region, lookup is asked with that region and "default"; without
                // one, the "default" entry is read directly. When no config exists for the key,
                // url stays null.
                if (AppContext.getHostConfig(preUrl) != null) {
                    if (AppContext.appConfig != null && !TextUtils.isEmpty(AppContext.appConfig.getRegion())) {
                        url = AppContext.getHostConfig(preUrl)
                                .lookup(AppContext.appConfig.getRegion(), "default");
                    } else if (AppContext.getHostConfig(preUrl) != null) {
                        url = (String) AppContext.getHostConfig(preUrl).entries.get("default");
                    }
                }
                CloudNetLog.warn("CloudReplaceHostInterceptor", "url = " + url);
                // A null or empty url means no replacement is configured for this host.
                if (TextUtils.isEmpty(url)) {
                    return chain.proceed(request);
                }

                // 获取当前的scheme和host
                String scheme = null;
                String host = null;
                //获取scheme
                if (!TextUtils.isEmpty(url)) {
                    // An appConfig whose isHttps is false forces http whatever the configured URL
                    // says. Otherwise the scheme comes from the URL, and a URL that HttpUrl.parse
                    // cannot read leaves it null.
                    if (AppContext.appConfig != null && !AppContext.appConfig.isHttps()) {
                        scheme = "http";
                    } else {
                        try {
                            HttpUrl httpUrlScheme = HttpUrl.parse(url);
                            if (httpUrlScheme != null) {
                                scheme = httpUrlScheme.scheme();
                            }
                        } catch (Exception e) {
                            CloudNetLog.warn("CloudReplaceHostInterceptor", "exception = " + e.getMessage());
                        }
                    }
                }
                //获取host
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // The host is parsed separately from the scheme, so a forced http scheme
                        // still gets the configured host.
                        HttpUrl httpUrlHost = HttpUrl.parse(url);
                        if (httpUrlHost != null) {
                            host = httpUrlHost.host();
                        }
                    } catch (Exception e) {
                        CloudNetLog.warn("CloudReplaceHostInterceptor", "exception = " + e.getMessage());
                    }
                }
                // Both parts are required; with either one missing, the request goes out to its
                // original address.
                if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
                    return chain.proceed(request);
                }

                // newBuilder keeps path, query and fragment and swaps only the scheme and host.
                HttpUrl finalHttpUrl = request.url().newBuilder()
                        .scheme(scheme)
                        .host(host)
                        .build();
                CloudNetLog.warn("CloudReplaceHostInterceptor", "final url = " + finalHttpUrl.toString());
                Request finalRequest = request.newBuilder()
                        .url(finalHttpUrl)
                        .build();
                return chain.proceed(finalRequest);
            } else {
                CloudNetLog.info("CloudReplaceHostInterceptor",
                        "not intercept, no need change host");
            }
        } else {
            CloudNetLog.warn("CloudReplaceHostInterceptor",
                    "no need intercept");
        }
        return chain.proceed(request);
    }
}
