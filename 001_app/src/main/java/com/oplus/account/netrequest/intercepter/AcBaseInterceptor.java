package com.oplus.account.netrequest.intercepter;

import app.net.interceptor.BaseInterceptor;
import okhttp3.Request;

/**
 * Base of the account interceptors: a request whose NoIntercept annotation lists the interceptor's
 * class passes it untouched.
 */
public abstract class AcBaseInterceptor extends BaseInterceptor {
    public final boolean isIgnoreIntercept(Request request) {
        return !shouldIntercept(request);
    }
}
