package com.oplus.account.netrequest.intercepter;

import app.device6.DeviceHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Times each account request and logs how long the server took; its clock also stamps the host
 * config's fetch time, so that the refresh interval is measured on one clock.
 */
public final class RequestTimeInterceptor extends AcBaseInterceptor {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long start = currentTimeMillis();
        Response response = chain.proceed(request);
        DeviceHelper.logInfo("AcIntercept.Time", request.url().encodedPath() + " took " + (currentTimeMillis() - start) + " ms");
        return response;
    }
}
