package com.oplus.account.netrequest.intercepter;

import app.net.interceptor.BaseInterceptor;
import com.google.gson.Gson;
import com.platform.usercenter.ac.env.AccountUrlProvider;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the account interceptors: a request whose NoIntercept annotation lists the interceptor's
 * class passes it untouched.
 */
public abstract class AcBaseInterceptor extends BaseInterceptor {
    public final boolean isIgnoreIntercept(Request request) {
        return !shouldIntercept(request);
    }

    /** In the account test environment the bodies go unencrypted, so the encryption steps stand aside. */
    public final boolean isDebugSkipInterceptor(Request request) {
        return AccountUrlProvider.isDebug();
    }

    /** The response body read as the given type, leaving the body itself unread for the caller. */
    public final <T> T preParseResponse(Response response, Type type) throws IOException {
        return new Gson().fromJson(response.peekBody(Long.MAX_VALUE).string(), type);
    }
}
