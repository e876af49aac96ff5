/*
 * Gzip-compresses outgoing request bodies by wrapping them in GzipRequestBody and adding
 * "Content-Encoding: gzip". Requests with no body, or with a Content-Encoding header already set,
 * are sent unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import static app.device6.DeviceHelper.logInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class GzipInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Gzip";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (isIgnoreIntercept(request)) {
            logInfo(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        // Skipping requests that already declare an encoding prevents a body from being compressed
        // twice.
        if (request.body() != null && request.header("Content-Encoding") == null) {
            long contentLength = request.body().contentLength();
            Request.Builder newBuilder = request.newBuilder().header(
                    "Content-Encoding", "gzip");
            request = newBuilder.method(request.method(), new GzipRequestBody(request.body())).build();
            // The logged "to" size is always -1, because GzipRequestBody reports an unknown
            // length.
            logInfo(TAG, "compressed, body size from " + contentLength + " to "
                    + request.body().contentLength());
            return chain.proceed(request);
        }
        logInfo(TAG, "not interceptor!");
        return chain.proceed(request);
    }
}
