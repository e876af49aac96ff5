/*
 * Makes sure a host configuration (a region plus a host map) is in HostConfigStore for the
 * request's origin before the request goes on. The first thread to flip hostConfigRequesting
 * becomes the loader. If memory lacks the origin, the loader either reloads it from preferences
 * while the refresh interval holds, or fetches it from the init endpoint, then saves it along with
 * the new interval. Threads that arrive during a load add a LatchRefreshListener and wait up to 20
 * seconds. The loader's finally block clears the flag, publishes the outcome and notifies the
 * listeners. Whatever the outcome, the original request then proceeds.
 */
package com.oplus.account.netrequest.intercepter;

import static app.device6.DeviceHelper.logError;
import static app.device6.DeviceHelper.logInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.codec.AcPreferences;
import app.account.request.HostConfigStore;
import app.account.request.RetrofitFactory;

import com.oplus.account.netrequest.bean.AcGetInitHostResponse;
import com.oplus.account.netrequest.bean.AcHostUrlConfig;
import com.oplus.account.netrequest.bean.CommonResponse;
import com.oplus.account.netrequest.service.AcInnerRequestService;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 *  初始化域名配置拦截器
 *  配置内容：region + 新服务域名 key:value （通过初始化接口获取）
 */
public final class HostConfigInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Init";

    /**
     * Told whether the most recent host-config load succeeded.
     */
    public interface RefreshListener {
        void onHostConfigFinished(boolean isSuccess);
    }

    public Context context;
    /**
     * A copy-on-write list, so listeners may remove themselves while the notify loop iterates over
     * its snapshot.
     */
    public static final CopyOnWriteArrayList<RefreshListener> refreshListeners = new CopyOnWriteArrayList<>();

    /**
     * Acts as a single-loader gate shared by all instances; true only while a load is in progress.
     */
    public static volatile AtomicBoolean hostConfigRequesting = new AtomicBoolean(false);
    /**
     * Outcome of the last load, read by waiting threads after they wake.
     */
    public static volatile AtomicBoolean hostConfigSuccess = new AtomicBoolean(false);

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (isIgnoreIntercept(request)) {
            logInfo(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        final AtomicBoolean hostConfigRequesting = HostConfigInterceptor.hostConfigRequesting;
        // Only one thread can move the flag from false to true, so concurrent requests never run
        // two loads at once.
        boolean canInterceptor = hostConfigRequesting.compareAndSet(false, true);

        if (canInterceptor) {
            // Starts as true, so an origin already in memory, or one restored from the preference
            // cache, counts as success.
            boolean success = true;
            try {
            logInfo(TAG,Thread.currentThread() + ", isGetHostConfigRequesting:" + HostConfigInterceptor.hostConfigRequesting.get());
            String originUrl = request.url().scheme() + request.url().host();
            HostConfigStore hostConfigStore = HostConfigStore.Holder.INSTANCE;
            if (!hostConfigStore.hostConfigs.containsKey(originUrl)) {
                // 内存中没有该域名配置时，先检查本地缓存是否仍有效
                // 检查配置是否超过了刷新时间
                long lastFetchConfigTime = AcPreferences.getInstance(context).sharedPreferences.getLong("key_last_fetch_config_time", 0L);
                long refreshIntervalTime = AcPreferences.getInstance(context).sharedPreferences.getLong("key_refresh_config_interval", 0L);

                long current = RequestTimeInterceptor.currentTimeMillis();

                // A fetch happens when elapsed time is not positive or exceeds the interval. With
                // last fetch 1000, interval 600 and now 1500, the elapsed 500 uses the cache; at
                // now 1700 the elapsed 700 triggers a fetch. With both stored values at their
                // default of 0, any positive time fetches.
                if (!((current - lastFetchConfigTime) > 0) || !((current - lastFetchConfigTime) <= refreshIntervalTime)) {
                    // 超过刷新时间，重新请求初始化域名配置
                    RetrofitFactory retrofitFactory = RetrofitFactory.ClientHolder.instance;
                    Retrofit retrofit = retrofitFactory.retrofit;
                    // Builds the shared Retrofit on first use and stores it on the factory for
                    // later calls.
                    if (retrofit == null) {
                        synchronized (retrofitFactory) {
                            if (retrofit == null) {
                                retrofit = retrofitFactory.createRetrofit();
                                retrofitFactory.retrofit = retrofit;
                            }
                        }
                    }
                    AcInnerRequestService service = retrofit.create(AcInnerRequestService.class);
                    try {
                        retrofit2.Response<CommonResponse<AcGetInitHostResponse, Object>> response = service.requestInitHostConfig()
                                .execute();
                        // Once the call returns, success becomes true only for HTTP 200 with body
                        // code 200 and a non-empty host map.
                        success = false;
                        if (200 == response.code() && response.body() != null) {
                            CommonResponse<AcGetInitHostResponse, Object> commonResponse = response.body();
                            if (200 == commonResponse.code && commonResponse.data != null) {
                                AcGetInitHostResponse initHostResponse = (AcGetInitHostResponse) commonResponse.data;
                                Map<String, String> hostUrlMap = initHostResponse.hostUrlMap;
                                if (hostUrlMap != null && !hostUrlMap.isEmpty()) {
                                    hostConfigStore.saveHostConfig(context, originUrl, initHostResponse.region, initHostResponse.hostUrlMap);
                                    SharedPreferences.Editor editor = AcPreferences.getInstance(context).editor;
                                    // The server's interval becomes the bound for the next check
                                    // of elapsed time.
                                    editor.putLong("key_refresh_config_interval", initHostResponse.refreshInterval);
                                    editor.commit();
                                    success = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A network or parse failure is logged and counts as a failed load; it is
                        // not rethrown.
                        Log.e("AcHostConfigMgr", String.valueOf(e.getMessage()), e);
                        success = false;
                    }
                } else {
                    // 未超过刷新时间，读取本地缓存的配置
                    AcPreferences acPreferences = AcPreferences.getInstance(context);
                    String configKey = "key_host_config" + originUrl;
                    AcHostUrlConfig config = AcHostUrlConfig.parse(acPreferences.sharedPreferences.getString(configKey, ""));
                    hostConfigStore.hostConfigs.put(originUrl, config);
                    // The region comes from "key_user_region", while the host map comes from the
                    // per-origin key built above.
                    hostConfigStore.region = AcPreferences.getInstance(context).sharedPreferences.getString("key_user_region", "");
                }
            }

            } catch (RuntimeException | Error e) {
                // An unchecked failure is recorded as unsuccessful before being rethrown, so the
                // finally block publishes false.
                success = false;
                throw e;
            } finally {
            // The gate is cleared before notifying, so a later request can start a fresh load.
            HostConfigInterceptor.hostConfigRequesting.set(false);
            HostConfigInterceptor.hostConfigSuccess.set(success);
            logInfo(TAG, Thread.currentThread() + ", isGetHostConfigSuccess:" + HostConfigInterceptor.hostConfigSuccess.get());

            // 唤醒其它阻塞在queue上的任务
            boolean isSuccess = HostConfigInterceptor.hostConfigSuccess.get();
            try {
                for (RefreshListener refreshListener :
                        refreshListeners) {
                    // Each LatchRefreshListener removes itself and releases its waiting thread. A
                    // throw here is logged rather than propagated.
                    refreshListener.onHostConfigFinished(isSuccess);
                }
            } catch (Throwable t) {
                logError(TAG, Thread.currentThread() + " triggerRefreshListener exception " + t.getMessage());
            }
            }
        } else {
            try {
                logInfo(TAG, Thread.currentThread() + " prepare to wait");
                // 计数为1的闭锁
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // 将监听放入队列中，最多等待20秒被唤醒
                LatchRefreshListener latchRefreshListener = new LatchRefreshListener(countDownLatch);
                // The listener is registered before the flag is checked. If the load ends between
                // these two steps, countDown has already fired and await returns at once. If the
                // flag is already false, the wait is skipped.
                refreshListeners.add(latchRefreshListener);
                if (hostConfigRequesting.get()) {
                    // A 20-second timeout returns quietly, and the request then proceeds without a
                    // confirmed configuration.
                    countDownLatch.await(20L, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                logError(TAG, Thread.currentThread() + "get interrupted exception: " + e.getMessage());
                e.printStackTrace();
                // Restores the interrupt status that await cleared, so callers further up can
                // still see it.
                Thread.currentThread().interrupt();
            }
            logInfo(TAG,Thread.currentThread() + " other request, after await, wait size:" + refreshListeners.size()
                    + ", isGetHostConfigSuccess:" + HostConfigInterceptor.hostConfigSuccess.get());
            // The outcome only changes the log line; both branches fall through to proceed.
            if (HostConfigInterceptor.hostConfigSuccess.get()) {
                // 初始化成功，继续请求
                logInfo(TAG, Thread.currentThread() + ", other request retry same request");
            } else {
                logInfo(TAG, Thread.currentThread() + ", other request get host config failed, not retry");
            }
        }

        return chain.proceed(request);
    }
}
