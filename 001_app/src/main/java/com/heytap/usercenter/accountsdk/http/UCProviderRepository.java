/*
 * Builds the Retrofit service proxies for account calls from the NetworkModule held by
 * UCNetworkManager. The Retrofit instance and its OkHttp client are created on first use and
 * stored back in that module. Later calls then reuse them, along with the baseUrl and interceptors
 * that were in place at that first build.
 */
package com.heytap.usercenter.accountsdk.http;

import app.codec.CommonUtils;

import app.common.ConnUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.platform.usercenter.basic.annotation.Keep;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import interceptor.ParamsInterceptor;
import interceptor.TraceInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import adapter.AccountCallAdapterFactory;

import network.NetworkModule;

@Keep
public class UCProviderRepository {

    public static <T extends Object> T provideAccountService(Class<T> accountService) {
        NetworkModule networkModule = UCNetworkManager.getInstance().getNetworkModule();
        // Gson conversion and AccountCallAdapterFactory are fixed at creation; changing baseUrl in
        // the module afterwards does not affect the cached instance.
        if (networkModule.retrofit == null) {
            Gson mGson = new GsonBuilder().create();
            networkModule.retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(new AccountCallAdapterFactory())
                    .baseUrl(networkModule.baseUrl)
                    .client(provideOkHttpClient(networkModule))
                    .build();
        }

        return networkModule.retrofit.create(accountService);
    }

    /**
     * Returns the module's existing client untouched when one exists, so interceptors are inserted
     * only on the first build.
     */
    private static OkHttpClient provideOkHttpClient(NetworkModule networkModule) {
        if (networkModule.okHttpClient == null) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            //添加超时时间
            okHttpClientBuilder.connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);

            // interceptorIndex is the insertion point in the module's interceptor list. It
            // advances past each interceptor added here, so the next one goes right after it.
            if (networkModule.interceptorIndex == null) {
                networkModule.interceptorIndex = new AtomicInteger(0);
            }
            // provider 追加的拦截器（当前为空）
            for (NetworkModule.InterceptorProvider provider : networkModule.interceptorProviders) {
                ArrayList<Interceptor> providerInterceptors = new ArrayList<>();
                networkModule.interceptors.addAll(networkModule.interceptorIndex.getAndAdd(providerInterceptors.size()), providerInterceptors);
            }
            ConnUtils connUtils = new ConnUtils();
            // With the index at 0, ParamsInterceptor goes to position 0 and the index becomes 1.
            // TraceInterceptor then goes to position 1 and the index becomes 2, ahead of any
            // interceptors already in the list. The provider loops add empty lists and advance the
            // index by 0.
            networkModule.interceptors.add(networkModule.interceptorIndex.getAndIncrement(), new ParamsInterceptor(CommonUtils.appContext, connUtils));

            for (NetworkModule.InterceptorProvider provider : networkModule.interceptorProviders) {
                ArrayList<Interceptor> providerInterceptors = new ArrayList<>();
                networkModule.interceptors.addAll(networkModule.interceptorIndex.getAndAdd(providerInterceptors.size()), providerInterceptors);
            }
            networkModule.interceptors.add(networkModule.interceptorIndex.getAndIncrement(), new TraceInterceptor());
            for (NetworkModule.InterceptorProvider provider : networkModule.interceptorProviders) {
                ArrayList<Interceptor> providerInterceptors = new ArrayList<>();
                networkModule.interceptors.addAll(networkModule.interceptorIndex.getAndAdd(providerInterceptors.size()), providerInterceptors);
            }
            if (!networkModule.interceptors.isEmpty()) {
                // OkHttp runs application interceptors in the order they were added, so
                // ParamsInterceptor handles a request before TraceInterceptor.
                for (Interceptor interceptor : networkModule.interceptors) {
                    okHttpClientBuilder.addInterceptor(interceptor);
                }
            }
            networkModule.okHttpClient =  okHttpClientBuilder.build();
            return networkModule.okHttpClient;
        }
        return networkModule.okHttpClient;
    }
}
