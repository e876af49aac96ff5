package com.oplus.account.netrequest.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The account requests' HTTP log: writes each call to the given Logger at the set level, by
 * handing the call to OkHttp's logging interceptor.
 */
public final class AcBaseClient implements Interceptor {

    /** How much of each call is logged, as in OkHttp's HttpLoggingInterceptor.Level. */
    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /** Receives each log line. */
    public interface Logger {
        void log(String msg);
    }

    public final Logger logger;
    public volatile Level level = Level.NONE;

    public AcBaseClient(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpLoggingInterceptor delegate = new HttpLoggingInterceptor(logger::log);
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return delegate.intercept(chain);
    }
}
