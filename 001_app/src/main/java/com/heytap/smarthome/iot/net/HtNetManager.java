/*
 * Process-wide network entry point built on Retrofit, OkHttp and RxJava. getInstance lazily builds
 * one OkHttpClient with fixed timeouts, system-default TLS and the request and logging
 * interceptors, then creates the Retrofit RequestInterface on top of it. The query methods turn a
 * URL and parameters into an Observable. They run it on the IO scheduler and deliver the result on
 * the Android main thread through HtNetObserver, or through OtherNetObserver for raw-string
 * responses. The token variants first ask IotAccountManager for the login state asynchronously and
 * fail through the callback before any request is sent. release drops the singleton, so the next
 * getInstance builds a fresh client.
 */
package com.heytap.smarthome.iot.net;

import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.okhttp.extension.HeyConfig;
import com.heytap.smarthome.iot.account.AccountEntity;
import com.heytap.smarthome.iot.account.IAccountLoginStatusListener;
import com.heytap.smarthome.iot.account.IotAccountManager;
import com.heytap.smarthome.iot.net.interceptor.LoggerInterceptor;
import com.heytap.smarthome.iot.net.interceptor.RequestInterceptor;
import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;
import com.heytap.smarthome.iot.net.subscriber.HtNetObserver;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.JsonUtil;
import com.heytap.smarthome.iot.util.NetworkUtil;
import com.heytap.smarthome.iot.util.StringUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.subjects.PublishSubject;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.Scheduler;

/**
 * 网络接口类
 */
public class HtNetManager {
    private static final String TAG = "HtNetManager";
    private static final int TIMEOUT = 10;

    /**
     * Lifecycle event stream: WORKING is emitted at construction and RELEASE from release.
     */
    private final PublishSubject<Integer> mPublishSubject;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile HtNetManager mInstance;
    private final OkHttpClient client;
    private RequestInterface mRequestInterface;
    private final String mServerUrl;


    private HtNetManager() {
        IotLogUtil.d(TAG,"start instance HtNetManager");
        mPublishSubject = PublishSubject.create();
        mPublishSubject.onNext(NetworkLifeCycleEvent.WORKING);
        String serverUrl ;

        // The debug environment targets the staging host; both hosts are joined with
        // NetworkUtil.URL_VERSION to form the Retrofit base URL.
        if (AppUtil.isDebugEnv()) {
            serverUrl =   "http://staging.service.example"+NetworkUtil.URL_VERSION;
        } else {
           serverUrl =   "https://service.example"+NetworkUtil.URL_VERSION;
        }

        OkHttpClient.Builder httpClientBuilder = getHttpClientBuilder();
        // RequestInterceptor is added first, so the LoggerInterceptor added after it runs inside
        // its chain and sees the request as RequestInterceptor passed it on.
        httpClientBuilder.addInterceptor(new RequestInterceptor());
        if (IotLogUtil.isShowLog()) {
            httpClientBuilder.addInterceptor(new LoggerInterceptor());
        }
        client = httpClientBuilder.build();
        mServerUrl = serverUrl ;
        IotLogUtil.d(TAG, "start initHttpRetrofitServer");
        // Must run after client and mServerUrl are assigned, because the Retrofit builder reads
        // both.
        initHttpRetrofitServer();
    }

    /**
     * Public and static so other code can start from the same timeout and TLS setup without
     * creating the singleton.
     */
    public  static OkHttpClient.Builder getHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        if (AppUtil.isDebugEnv()) {
            HeyConfig.Builder httpBuilder = new HeyConfig.Builder();
            httpBuilder.setEnv(ApiEnv.DEV);
            // In the debug environment the extension's own logging is silenced whenever SDK logs
            // are hidden.
            if (!IotLogUtil.isShowLog()) {
                httpBuilder.setLogLevel(LogLevel.LEVEL_NONE);
            }
            try {
                HeyConfig heyConfig = httpBuilder.build(AppUtil.getAppContext());
                com.heytap.okhttp.extension.OkHttpClientBuilderExt.config(builder, heyConfig);
            } catch (AppUtil.CustomContextNullException e) {
                IotLogUtil.d(TAG,"CustomContextNullException");
            }
        }
        // Each of connect, write and read gets 10 seconds, counted separately.
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.followRedirects(true);
        builder.followSslRedirects(true);

        // Any failure, including the AssertionError or IllegalStateException thrown by the helpers
        // below, is only logged. The builder then keeps OkHttp's default socket factory.
        try {
            builder.sslSocketFactory(systemDefaultSslSocketFactory(systemDefaultTrustManager()));
        } catch (Throwable e) {
            IotLogUtil.e("Sdk_error", "error msg =" + e.getMessage() + "  stackTrace=" +
                    Arrays.toString(e.getStackTrace()));

        }
        return builder;
    }


    public static HtNetManager getInstance() {
        if (mInstance == null) {
            synchronized (HtNetManager.class) {
                if (mInstance == null) {
                    mInstance = new HtNetManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * With isNoCache true the request carries no-store and no-cache; otherwise responses may be
     * reused for up to 60 seconds.
     */
    public static Request.Builder getRequestBuilder(boolean isNoCache) {
        Request.Builder builder = new Request.Builder();
        if (isNoCache) {
            builder.cacheControl(new CacheControl.Builder().noStore().noCache().build());
        } else {
            builder.cacheControl(new CacheControl.Builder().maxAge(60, TimeUnit.SECONDS).build());
        }
        return builder;
    }

    private void initHttpRetrofitServer() {
        IotLogUtil.d(TAG,"initHttpRetrofitServer ");
        // The guard makes this a one-time setup per instance.
        if (mRequestInterface == null) {
            // No converter factory is registered, so the interface can only use Retrofit's
            // built-in RequestBody and ResponseBody types, which is why every endpoint returns raw
            // ResponseBody.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(mServerUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mRequestInterface = retrofit.create(RequestInterface.class);
            IotLogUtil.d(TAG, "initHttpRetrofitServer mRequestInterface create =" + mRequestInterface.hashCode());
        }
    }

    public static boolean isInstanceNonull() {
        if (null != mInstance) {
            return true;
        }
        return false;
    }

    /**
     * Used for the raw-string path: OtherNetObserver reads the body text and passes it to
     * onSuccess.
     */
    private void startCloudSubscribe(Observable<String> observable, HtNetCallback subscriber) {
        OtherNetObserver netObserver = new OtherNetObserver(subscriber);
        // onStart is called here synchronously on the caller's thread, before subscription;
        // OtherNetObserver.onSubscribe calls it again.
        subscriber.onStart();
        // The network call runs on the IO scheduler, and observeOn moves every callback onto the
        // Android main thread.
        Observable<String> subscribedObservable = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io());
        Scheduler observeScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
        if (observeScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        subscribedObservable.observeOn(observeScheduler)
                .subscribe((Observer) netObserver);
    }
    /**
     * Unlike startCloudSubscribe, this path calls no onStart itself and leaves all callback
     * dispatch to HtNetObserver.
     */
    private void startSubscribe(Observable<BaseNetResponse> observable, HtNetCallback subscriber) {
        HtNetObserver netObserver = new HtNetObserver(subscriber);
        Observable<BaseNetResponse> subscribedObservable = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io());
        Scheduler observeScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
        if (observeScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        subscribedObservable.observeOn(observeScheduler)
                .subscribe((Observer) netObserver);
    }


    public void queryCloudGet(String requestUrl, Map<String, Object> map, HtNetCallback callback) {
        // Retrofit rejects a null @QueryMap with an exception, so null is replaced by an empty
        // map, which adds no query parameters.
        if (null == map) {
            map = new HashMap<>();
        }
        Observable<ResponseBody> observable = mRequestInterface.queryCloudGetRx(requestUrl, map);
        // The raw cast only satisfies the parameter type; at runtime the elements are still
        // ResponseBody, which is what OtherNetObserver consumes.
        startCloudSubscribe((Observable) observable, callback);
    }

    public void queryGet(String requestUrl, Map<String, Object> map, HtNetCallback callback) {
        if (null == map) {
            map = new HashMap<>();
        }
        IotLogUtil.d("IotAccountManager_HtNetManager", "onLoginStatus");
        Observable<ResponseBody> observable = mRequestInterface.queryGetRx(requestUrl, map);
        startSubscribe((Observable) observable, callback);
    }
    public void queryGetWithToken(String requestUrl, Map<String, Object> map, HtNetCallback htNetCallback) {

        if (null == map) {
            map = new HashMap<>();
        }
        final Map<String, Object> finalMap = map;
        // The request is issued only inside this listener, so it is sent after, and only if,
        // IotAccountManager reports a logged-in account.
        IotAccountManager.getInstance().getLoginStatus(new IAccountLoginStatusListener() {
            @Override
            public void onLoginStatus(AccountEntity accountEntity) {
                IotLogUtil.d("IotAccountManager_HtNetManager", "onLoginStatus");
                // A null account entity is reported as ERROR_ACCOUNT_GET_TOKEN_FAILED (-1011), and
                // a logged-out one as ERROR_ACCOUNT_NO_LOGIN (-1012). This GET path does not check
                // whether the token string is empty.
                if (null == accountEntity) {
                    htNetCallback.onError(NetConstant.ERROR_ACCOUNT_GET_TOKEN_FAILED, NetConstant.ERROR_ACCOUNT_GET_TOKEN_FAILED_STR);
                    IotLogUtil.w("IotAccountManager_HtNetManager", "accountEntity ==null");
                } else {
                    if (!accountEntity.isLogin()) {
                        htNetCallback.onError(NetConstant.ERROR_ACCOUNT_NO_LOGIN, NetConstant.ERROR_ACCOUNT_NO_LOGIN_STR);
                    } else {
                        IotLogUtil.v("IotAccountManager_HtNetManager", "islogin=" + accountEntity.isLogin());
                        // The token goes out as the "token" header through the interface
                        // annotation, and finalMap becomes the query string.
                        Observable<ResponseBody> observable = mRequestInterface.queryGetRxWithToken(requestUrl,
                                accountEntity.getToken(), finalMap);
                        startSubscribe((Observable) observable, htNetCallback);
                    }
                }
            }
        });
    }

    public void queryPost(String requestUrl, Object object, HtNetCallback subscriber) {
        // The object is serialized with the shared Gson setup and sent as a UTF-8 JSON body; a
        // null object serializes to the JSON literal null.
        String jsonParams = JsonUtil.buildGson().toJson(object);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonParams);
        Observable<ResponseBody> observable = mRequestInterface.queryPostRx(requestUrl, requestBody);
        startSubscribe((Observable) observable, subscriber);
    }

    public void queryPostWithToken(String requestUrl, Object object, HtNetCallback htNetCallback) {

        IotAccountManager.getInstance().getLoginStatus(new IAccountLoginStatusListener() {
            @Override
            public void onLoginStatus(AccountEntity accountEntity) {
                IotLogUtil.d("IotAccountManager_HtNetManager", "onLoginStatus");
                // Here an empty token is treated the same as a missing account, so the request is
                // never sent with a blank token header.
                if (null == accountEntity || StringUtils.isEmpty(accountEntity.getToken())) {
                    IotLogUtil.w("IotAccountManager_HtNetManager", "accountEntity ==null");
                    htNetCallback.onError(NetConstant.ERROR_ACCOUNT_GET_TOKEN_FAILED, NetConstant.ERROR_ACCOUNT_GET_TOKEN_FAILED_STR);
                } else {
                    if (!accountEntity.isLogin()) {
                        htNetCallback.onError(NetConstant.ERROR_ACCOUNT_NO_LOGIN, NetConstant.ERROR_ACCOUNT_NO_LOGIN_STR);
                    } else {
                        IotLogUtil.v("IotAccountManager_HtNetManager", "islogin=" + accountEntity.isLogin());
                        // Serialization happens inside the listener, so the object is read when
                        // the login check completes, not when queryPostWithToken is called.
                        String jsonParams = JsonUtil.buildGson().toJson(object);

                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                jsonParams);
                        Observable<ResponseBody> observable = mRequestInterface.queryPostRxWithToken(requestUrl,
                                accountEntity.getToken(), requestBody);
                        startSubscribe((Observable) observable, htNetCallback);
                    }
                }
            }
        });

    }

    private static SSLSocketFactory systemDefaultSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom mean no client certificate and the default
            // randomness; only the given trust manager decides server trust.
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    private static X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore loads the platform's default trusted CA set.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509 trust manager is accepted; any other result stops the TLS setup,
            // and getHttpClientBuilder then logs and continues.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    public void release() {
        IotLogUtil.d(TAG,"release HtNetManager");
        // Only the static reference is cleared; objects already holding this instance keep using
        // its client and interface.
        mInstance = null;
        mPublishSubject.onNext(NetworkLifeCycleEvent.RELEASE);
    }

}
