/*
 * Before a request proceeds, reduces its URL to scheme and host and asks HostConfigManager to load
 * the host configuration for that base. Requests that opt out through NoIntercept or NoDynamicHost
 * skip the load. In every branch the request itself passes on unchanged.
 */
package app.net.interceptor;

import app.log.CloudNetLog;
import app.util.AnnotationHelper;

import com.platform.account.net.HostConfigManager;
import com.platform.account.net.netrequest.annotation.NoDynamicHost;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CloudHostConfigInterceptor extends BaseInterceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (shouldIntercept(request)) {
            NoDynamicHost noDynamic =
                    AnnotationHelper.getAnnotation(request, NoDynamicHost.class);
            // 没有NoDynamicHost注解,使用动态host
            if (noDynamic == null) {
                // The lock is on the class, so loads from all instances and threads run one at a
                // time.
                synchronized (CloudHostConfigInterceptor.class) {
                    HttpUrl url = request.url();
                    HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                    // Path, query and any non-default port are dropped, so all requests to one
                    // host produce the same key.
                    HttpUrl httpUrl = urlBuilder.host(url.host()).scheme(url.scheme()).build();
                    boolean isSuccess = HostConfigManager.loadHostConfig(httpUrl.toString());
                    CloudNetLog.info("CloudHostConfigInterceptor",
                            Thread.currentThread() + ", isSuccess:" + isSuccess);
                }
                // Proceeds whether or not the load succeeded; isSuccess is only logged.
                return chain.proceed(request);
            } else {
                CloudNetLog.info("CloudHostConfigInterceptor",
                        Thread.currentThread() + "not intercept, no need dynamic host");
            }
        } else {
            CloudNetLog.warn("CloudHostConfigInterceptor",
                    "no need intercept");
        }
        return chain.proceed(request);
    }
}
