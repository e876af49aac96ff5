package com.heytap.smarthome.scan.api.scan.okhttp;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one HTTP client of the scan's server requests, logging each exchange, and the builders of
 * their requests.
 */
public final class HttpsManager {
    private static final long TIMEOUT_SECONDS = 15;
    private static final HttpsManager INSTANCE = new HttpsManager();

    private volatile OkHttpClient client;

    private HttpsManager() {
    }

    public static HttpsManager getInstance() {
        return INSTANCE;
    }

    /** Built on first use; the context is not kept. */
    public OkHttpClient getClient(Context context) {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .addInterceptor(new LoggerInterceptor())
                            .build();
                }
            }
        }
        return client;
    }

    /** A new request builder; with noCache the answer must come from the server, not a cache. */
    public Request.Builder getRequestBuilder(boolean noCache) {
        Request.Builder builder = new Request.Builder();
        if (noCache) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return builder;
    }
}
