/*
 * An OkHttp interceptor that reads the body of an HTTP 200 response as a CommonResponse. When that
 * body carries business code 301, a non-empty region and a non-empty host map, it saves the map
 * and region in HostConfigStore for the request's origin. It then closes the first response and
 * sends the same request again. In every other case, including a body that cannot be parsed, the
 * first response is returned untouched. Parsing is done by the inherited preParseResponse. The
 * context field is passed to the store when a configuration is saved.
 */
package com.oplus.account.netrequest.intercepter;

import static app.device6.DeviceHelper.logInfo;

import android.content.Context;
import android.text.TextUtils;

import app.account.request.HostConfigStore;

import com.google.gson.reflect.TypeToken;
import com.oplus.account.netrequest.bean.CommonResponse;
import com.oplus.account.netrequest.bean.ErrorData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * error code 301 域名拦截器
 */
public final class AcCode301Interceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Code301";

    /**
     * Passed to HostConfigStore.saveHostConfig; nothing in this class assigns it.
     */
    public Context context;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (isIgnoreIntercept(request)) {
            logInfo(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        Response response = chain.proceed(request);
        // The 301 here is a code inside the response body, so only HTTP 200 responses are
        // examined; a real HTTP 301 status passes straight through.
        if (response == null || 200 != response.code()) {
            logInfo(TAG, "response null or code: " + (response != null ? response.code() : "") + " return response!");
            return response;
        }

        Type code301Type = new TypeToken<CommonResponse<Object, ErrorData>>() {
        }.getType();
        CommonResponse<Object, ErrorData> resp301 = null;
        try {
            // A parse failure is logged and leaves resp301 null, which makes the check below
            // return the first response.
            resp301 = preParseResponse(response, code301Type);
        } catch (Exception e) {
            logInfo(TAG, "parse CommonResponse in 301 error:" + e.getMessage());
        }

        if (resp301 == null
                || resp301.envelope == null
                || resp301.envelope.data == null
                || 301 != resp301.code) {
            logInfo(TAG, "response or error, errorData null return response! "
                    + (resp301 != null ? resp301.code : ""));
            return response;
        }

        ErrorData errorData = resp301.envelope.data;
        if (errorData == null) {
            logInfo(TAG, "errorData parse failed return response: " + resp301.envelope.data);
            return response;
        }

        Map<String, String> domainMap = errorData.hostUrlMap;
        if (domainMap == null || domainMap.isEmpty()) {
            logInfo(TAG, "domainConfigMap null or empty return response!");
            return response;
        }

        if (TextUtils.isEmpty(errorData.region)) {
            logInfo(TAG, "errorData301 empty return response!");
            return response;
        }

        // Scheme and host are joined with no separator, so scheme "https" and host "h" give the
        // key "httpsh". HostConfigInterceptor builds its store key the same way.
        final String originUrl = request.url().scheme() + request.url().host();
        logInfo(TAG, "redirect request go to update url by originUrl:" + originUrl);
        HostConfigStore.Holder.INSTANCE.saveHostConfig(context, originUrl, errorData.region, errorData.hostUrlMap);
        // The first response is released before proceed is called a second time. The request
        // object is resent unchanged.
        response.close();
        return chain.proceed(request);
    }
}
