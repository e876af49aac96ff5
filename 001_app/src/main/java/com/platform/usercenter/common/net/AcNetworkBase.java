/*
 * Serves as the base for account network clients: it configures the shared NetRequestManager,
 * chooses a server URL provider, caches one Retrofit client and turns Retrofit results into
 * AcApiResponse values. init runs from the constructor and again from setDefaultEnv, and
 * getRetrofit builds or reuses the client that getRetrofitApi creates service interfaces from. The
 * sync and async call helpers both end in handleRetrofitResponse or handleRetrofitError. These map
 * each outcome to a code and message and record a chain event under the given traceId. Subclasses
 * answer the OnePlus overseas URL question and may adjust the net config and the network builder.
 */
package com.platform.usercenter.common.net;

import android.content.Context;

import com.calnotec.RefreshTokenApi;
import com.google.gson.JsonSyntaxException;
import com.platform.account.net.NetRequestManager;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.app.AppEnv;
import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.common.util.AcLogUtil;

import app.account.auth.AuthRequestHolder;
import app.mapping.AppUtils;
import network.NetworkModule;
import trace.upload.ChainManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @Description : 网络请求基类
 */
public abstract class AcNetworkBase {
    private static final String TAG = "AcNetworkBase";

    /**
     * Always the application context set in init, so holding it does not keep an Activity alive.
     * It is also the context handed to ChainManager for chain events.
     */
    protected Context mContext;
    /**
     * The cached client, replaced by getRetrofit when the requested host differs and cleared by
     * reset and init.
     */
    private Retrofit mRetrofit;
    private AccountUrlProvider mUrlProvider;

    /**
     * 网络结果回调
     */
    public interface ResponseCallback<T> {
    }

    /**
     * init calls setNetConfig and isOverseaOnePlus while this constructor runs, which is before a
     * subclass's field initializers and constructor body. Overrides therefore must not depend on
     * subclass fields.
     */
    public AcNetworkBase(Context context) {
        init(context);
    }

    /**
     * Clearing the cache forces the next getRetrofit call to build a new client, which picks up
     * whatever setNetworkBuilder returns at that time.
     */
    public void reset() {
        mRetrofit = null;
    }

    public void init(Context context) {
        AcLogUtil.i(TAG, "init start");
        long start = System.currentTimeMillis();
        mRetrofit = null;

        // 网络参数
        AppEnv env = AppEnv.RELEASE;
        CloudLogLevel logLevel = CloudLogLevel.LEVEL_NONE;
        if (AccountUrlProvider.isDebug()) {
            env = AppEnv.TEST;
            logLevel = CloudLogLevel.LEVEL_VERBOSE;
        }
        mContext = context.getApplicationContext();
        AppConfig.Builder builder = new AppConfig.Builder()
                .setAppEnv(env)
                .setLogLevel(logLevel);
        // This is a hook: the default returns the builder unchanged, so a subclass can add
        // settings before build.
        builder = setNetConfig(builder);

        AppConfig config = builder.build();
        NetRequestManager.getInstance().init(mContext, config);
        // The provider is chosen from isOverseaOnePlus. getUrlByEnvironment and getUrlByH5 read
        // from it, so they need init to have run first.
        mUrlProvider = new AccountUrlProvider.Builder()
                .opUrl(isOverseaOnePlus())
                .create();
        AcLogUtil.i(TAG, "init NetRequestManager finish, cost time = " + (System.currentTimeMillis() - start));
    }

    public AppConfig.Builder setNetConfig(AppConfig.Builder netConfig) {
        return netConfig;
    }

    /**
     * 子类可对网络模块的Builder进行定制
     *
     * @param baseUrl 当前使用的baseUrl
     * @return 使用的Builder对象
     */
    public NetworkModule.Builder setNetworkBuilder(String baseUrl, NetworkModule.Builder builder) {
        return builder;
    }

    public abstract boolean isOpen();

    public abstract boolean isOverseaOnePlus();

    /**
     * 重新初始化，并按是否OP切换url
     */
    public void setDefaultEnv(boolean isOp) {
        AcLogUtil.i(TAG, "setDefaultEnv op " + isOp);
        init(mContext);
        // Replaces the provider that init just built from isOverseaOnePlus, so the isOp argument
        // overrides the subclass's answer until the next init.
        mUrlProvider = new AccountUrlProvider.Builder().opUrl(isOp).create();
    }

    /**
     * 获取自定义Api
     */
    public <T> T getRetrofitApi(Class<T> clazz) {
        return getRetrofit(getUrlByEnvironment()).create(clazz);
    }

    /**
     * 获取自定义Api，传入了自定义baseUrl，用于切换服务器环境
     */
    public <T> T getRetrofitApi(String baseUrl, Class<T> clazz) {
        return getRetrofit(baseUrl).create(clazz);
    }

    /**
     * 获取Retrofit，baseUrl为空时沿用当前host或环境地址
     */
    public synchronized Retrofit getRetrofit(String baseUrlNullable) {
        // The method is synchronized because it reads and replaces mRetrofit, which is shared by
        // every caller.
        String baseUrl = baseUrlNullable;
        if (baseUrl == null) {
            baseUrl = mRetrofit != null ? mRetrofit.baseUrl().host() : getUrlByEnvironment();
        }

        // Reuse requires the cached client's host to equal baseUrl exactly as a string. With a
        // null argument and an existing client this holds, so the cache is returned. Any other
        // value builds a new client, and that client replaces the cached one for all later
        // callers.
        if (mRetrofit != null && Objects.equals(mRetrofit.baseUrl().host(), baseUrl)) {
            return mRetrofit;
        }
        NetworkModule.Builder builder = new NetworkModule.Builder(baseUrl);

        // 调试状态检查，结果未使用
        AccountUrlProvider.isDebug();

        // The subclass hook receives the resolved baseUrl, so it can tune the client per server.
        builder = setNetworkBuilder(baseUrl, builder);

        NetworkModule client = new NetworkModule(builder);
        mRetrofit = client.createRetrofit();

        AcLogUtil.i(TAG, "getNetworkModule baseUrl: " + baseUrl);
        return mRetrofit;
    }

    /**
     * 获取当前环境的服务器URL
     */
    public String getUrlByEnvironment() {
        return mUrlProvider.getServerUrl();
    }

    public String getUrlByH5() {
        return mUrlProvider.getH5StaticUrl();
    }

    /**
     * 同步请求Retrofit
     */
    public <T> AcApiResponse<T> retrofitCallSync(Call<CoreResponse<T>> call, String traceId) {
        // Catching Throwable, not only IOException, means a runtime failure in execute or in
        // handleRetrofitResponse also comes back as an error response instead of propagating.
        try {
            Response<CoreResponse<T>> response = call.execute();
            return handleRetrofitResponse(response, call, traceId);
        } catch (Throwable throwable) {
            return handleRetrofitError(throwable, call, traceId);
        }
    }

    /**
     * 异步请求Retrofit
     */
    public <T> void handleRetrofitCall(Call<CoreResponse<T>> call, String traceId, final ResponseCallback<T> callback) {
        call.enqueue(new Callback<CoreResponse<T>>() {
            @Override
            public void onResponse(Call<CoreResponse<T>> call, Response<CoreResponse<T>> response) {
                AcApiResponse<T> apiResponse = handleRetrofitResponse(response, call, traceId);
                // callback must be an AuthRequestHolder; any other ResponseCallback makes this
                // cast throw ClassCastException on the callback thread. In both branches, the
                // holder's fields and the mapped response go to RefreshTokenApi.onRefreshResponse.
                AuthRequestHolder authRequestHolder = (AuthRequestHolder) callback;
                RefreshTokenApi.onRefreshResponse(authRequestHolder.context,
                        authRequestHolder.clientId, authRequestHolder.accountId, authRequestHolder.sessionToken,
                        authRequestHolder.authResponse, authRequestHolder.tokenCallback, authRequestHolder.refreshRequest, apiResponse);
            }

            @Override
            public void onFailure(Call<CoreResponse<T>> call, Throwable throwable) {
                AcApiResponse<T> apiResponse = handleRetrofitError(throwable, call, traceId);
                AuthRequestHolder authRequestHolder = (AuthRequestHolder) callback;
                RefreshTokenApi.onRefreshResponse(authRequestHolder.context,
                        authRequestHolder.clientId, authRequestHolder.accountId, authRequestHolder.sessionToken,
                        authRequestHolder.authResponse, authRequestHolder.tokenCallback, authRequestHolder.refreshRequest, apiResponse);
            }
        });
    }

    private <T> AcApiResponse<T> handleRetrofitResponse(Response<CoreResponse<T>> response, Call<CoreResponse<T>> call, String traceId) {
        CoreResponse<T> coreResponse = response.body();
        long start = System.currentTimeMillis();
        int code = -1;
        String msg = "";
        // Success needs all three conditions: a parsed body, its isSuccess flag and non-null data.
        // The returned code is then -200, not the server's own code.
        if (coreResponse != null && coreResponse.isSuccess() && coreResponse.data != null) {
            AcLogUtil.i(TAG, "RetrofitCall onResponse Success, code: " + response.code() + "" + coreResponse.code);
            String urlHost = call.request().url().host();
            code = coreResponse.code;
            msg = coreResponse.message;

            String emptyKey = (coreResponse.data != null) ? "not empty" : "empty";
            ChainManager.addChainEvent(traceId, mContext, AppUtils.buildErrorMap(code, urlHost, msg), start, System.currentTimeMillis(),
                    "AcRequestHelper_networkResponse", null, emptyKey, null);
            return new AcApiResponse<>(-200, "Success", coreResponse.data);
        }

        // Failure codes are chosen in order: an HTTP error status wins, then the body's error
        // object, then missing data. For example, HTTP 200 with a null body falls through to -204.
        // HTTP 200 with a body that has neither error nor data gives -201.
        if (!response.isSuccessful()) {
            code = response.code();
            msg = response.message();
        } else if (coreResponse != null && coreResponse.error != null) {
            code = coreResponse.error.code;
            msg = coreResponse.error.message;
        } else if (coreResponse != null && coreResponse.data == null) {
            code = -201;
            msg = "Network response data is null";
        } else {
            code = -204;
            msg = "Unknown network error occurs";
        }
        AcLogUtil.i(TAG, "RetrofitCall onResponse failed: code = " + code + "" + ((coreResponse == null) ? "null" : coreResponse.code) + ", msg=" + msg);
        String urlHost = call.request().url().host();
        ChainManager.addChainEvent(traceId, mContext, AppUtils.buildErrorMap(code, urlHost, msg), start, System.currentTimeMillis(),
                "AcRequestHelper_networkResponse", null, null, null);
        return new AcApiResponse<>(code, msg, null);
    }

    private <T> AcApiResponse<T> handleRetrofitError(Throwable throwable, Call<CoreResponse<T>> call, String traceId) {
        long start = System.currentTimeMillis();
        // Worked example: a Retrofit HttpException for a 503 reply yields code 503, a DNS failure
        // (UnknownHostException) yields -1005, and an IllegalStateException falls through to
        // -1001.
        int code;
        if (throwable instanceof JsonSyntaxException) {
            code = (throwable.getCause() instanceof NumberFormatException) ? -1000 : -1004;
        } else if (throwable instanceof HttpException) {
            code = ((HttpException) throwable).code();
        } else if (throwable instanceof SocketTimeoutException) {
            code = -1002;
        } else if (throwable instanceof ConnectException) {
            code = -1003;
        } else if (throwable instanceof UnknownHostException) {
            code = -1005;
        } else {
            code = -1001;
        }
        // getMessage may return null, so msg, the log text and the returned message can all be
        // null.
        String msg = throwable.getMessage();
        AcLogUtil.e(TAG, "RetrofitCall onFailure code=" + code + " msg=" + msg);
        String urlHost = call.request().url().host();
        ChainManager.addChainEvent(traceId, mContext, AppUtils.buildErrorMap(code, urlHost, msg), start, System.currentTimeMillis(),
                "AcRequestHelper_networkResponse", null, null, null);
        return new AcApiResponse<>(code, msg, null);
    }

}
