/*
 * Adds encrypted client headers to each request that does not opt out through NoIntercept. Headers
 * from four sources are merged into one map, each value is encrypted by HeaderCrypto, and the
 * request is then sent on. Failures while sending are rethrown as IOException.
 */
package app.net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import app.config.DeviceInfo2;
import app.crypto.HeaderCrypto;
import app.header.ServiceSmartNetworking;
import app.log.CloudNetLog;
import app.net.header.BaseHeaders;
import app.net.header.ExtraHeaders;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头拦截器
 */
public final class HeaderInterceptor extends BaseInterceptor {
    /**
     * Both are captured at construction and shared by every request this interceptor handles;
     * config may be null.
     */
    public final Context context;
    public final DeviceInfo2 config;

    public HeaderInterceptor(Context context, DeviceInfo2 config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Context context = this.context;
        DeviceInfo2 deviceInfo = this.config;
        Request request = chain.request();
        if (shouldIntercept(request)) {
            try {
                // Later putAll calls overwrite keys of the same name, so priority rises from
                // BaseHeaders to ExtraHeaders to ServiceSmartNetworking, and the device's common
                // header wins last.
                HashMap<String, String> headers = BaseHeaders.build(context, deviceInfo);
                headers.putAll(ExtraHeaders.build(context, deviceInfo));
                headers.putAll(ServiceSmartNetworking.buildClientHeaders(deviceInfo));
                if (deviceInfo != null && deviceInfo.getCommonHeader() != null) {
                    headers.putAll(deviceInfo.getCommonHeader());
                }
                if (!headers.isEmpty()) {
                    for (Map.Entry<String, String> next : headers.entrySet()) {
                        final String headerKey = next.getKey();
                        final String headerValue = next.getValue();
                        // Entries with an empty key or value are skipped; kept entries are
                        // trimmed, and the value is encrypted before use.
                        if (!TextUtils.isEmpty(headerKey) && !TextUtils.isEmpty(headerValue)) {
                            Request.Builder newBuilder = request.newBuilder();
                            String encrypt = HeaderCrypto.encrypt(headerValue.trim());
                            // request is rebuilt for each header, so if a later header fails, the
                            // headers already added stay on the request that is sent. addHeader
                            // appends rather than replacing an existing header of the same name.
                            request = newBuilder.addHeader(headerKey.trim(), encrypt).build();
                        }
                    }
                }
            } catch (Exception e) {
                // Errors while building headers are only logged; the request is still sent.
                CloudNetLog.error("HeaderInterceptor", e.toString());
            }
        } else {
            CloudNetLog.warn("HeaderInterceptor", "no need intercept");
            return chain.proceed(request);
        }
        // Any exception from the chain, an IOException included, is logged and rethrown wrapped in
        // a new IOException.
        try {
            return chain.proceed(request);
        } catch (Exception e) {
            CloudNetLog.error("HeaderInterceptor", e.toString());
            throw new IOException(e);
        }
    }
}
