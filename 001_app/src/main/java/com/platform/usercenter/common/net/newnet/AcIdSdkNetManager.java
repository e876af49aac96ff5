/*
 * Sets up and serves the ID SDK's network stack. A lazily created singleton fills the shared
 * RetrofitFactory with a context, a NetworkConfig and a header interceptor, and publishes the same
 * key and secret to AcHeaderInterceptor's static fields. getAcNetRequestService builds the
 * factory's Retrofit on first use and creates service interfaces from it, so it relies on init
 * having filled the factory. retrofitCallSync runs a call and maps a non-200 status, an empty body
 * or a thrown exception to an AcIdSdkNetResponse error in the -417xxx range. Each such error
 * carries a fixed text for its code plus the raw network message.
 */
package com.platform.usercenter.common.net.newnet;

import app.codec.CommonUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.oplus.account.netrequest.intercepter.AcHeaderInterceptor;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.common.net.newnet.constant.AcIdSdkNetConstant;
import com.platform.usercenter.common.net.newnet.data.AcIdSdkNetResponse;
import com.platform.usercenter.common.net.newnet.interceptor.AcIdSdkPreHeaderInterceptor;
import com.platform.usercenter.common.util.AcLogUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;

import sysinfo.HeaderCrypto;
import account.util.PackageVersionUtil;
import app.util3.SystemPropertyReader;

import app.account.request.NetworkConfig;
import app.account.request.RetrofitFactory;
import app.device6.DeviceHelper;
import app.header.ServiceSmartNetworking;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @Description : ID SDK网络请求管理
 */
@Keep
public class AcIdSdkNetManager {
    public static final String TAG = "AcIdSdkNetManager.";
    private static volatile AcIdSdkNetManager mInstance;

    private AcIdSdkNetManager() {
    }

    /**
     * Only the first caller's context reaches init; contexts passed in later calls are ignored.
     * Creation and init happen inside the class lock, and mInstance is volatile for the unlocked
     * first check.
     */
    public static AcIdSdkNetManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AcIdSdkNetManager.class) {
                if (mInstance == null) {
                    mInstance = new AcIdSdkNetManager();
                    mInstance.init(context);
                }
            }
        }
        return mInstance;
    }

    private void init(Context context) {
        AcLogUtil.d(TAG, "init AcIdSdkNetManager");
        NetworkConfig config = new NetworkConfig();
        config.appName = null;
        config.appVersion = null;
        config.baseUrl = null;
        config.appName = AcIdSdkNetConstant.EncodedKeys.encodedKeyOne;  //作为appKey使用
        config.appVersion = AcIdSdkNetConstant.EncodedKeys.encodedKeyTwo;   //作为签名密钥使用

        // Stays false unless the device passes HeaderCrypto.isSupported, one of the checks below
        // judges it overseas, and the version code read through PackageVersionUtil is at least
        // 82800. A false value selects the non-OnePlus server URL.
        boolean isOnePlus = false;
        if (HeaderCrypto.isSupported(context)) {
            int sdkInt = CommonUtils.readSdkVersion();
            String mRegion = HeaderCrypto.getRegion();
            String regionSystemPropertyValue = SystemPropertyReader.get("persist.sys.oem.region", "");
            boolean isRegionExp = false;
            // The region property counts as overseas when it equals "OverSeas", ignoring case, at
            // every SDK level. The other checks depend on the level from readSdkVersion and fall
            // into three bands: up to 9, 10 to 18, and above 18.
            boolean isRedExp = "OverSeas".equalsIgnoreCase(regionSystemPropertyValue);
            boolean isGreenOrOrangeExp = false;
            if (sdkInt <= 9) {
                String mLegacyRegion = SystemPropertyReader.get(DeviceHelper.xorString(""), "");
                isGreenOrOrangeExp = "".equalsIgnoreCase(mLegacyRegion) || isRedExp;
            } else if (sdkInt <= 18) {
                isGreenOrOrangeExp = context.getPackageManager().hasSystemFeature(DeviceHelper.xorString("")) || isRedExp;
            } else {
                isRegionExp = !"".equalsIgnoreCase(mRegion);
            }
            boolean isExp = isRedExp || isGreenOrOrangeExp || isRegionExp;
            AcLogUtil.d("UCDeviceInfoUtil", "isExp = " + isExp + ", isRedExp = " + isRedExp
                    + ", isGreenOrOrangeExp = " + isGreenOrOrangeExp + "" + ", isRegionExp = " + isRegionExp);
            if (isExp) {
                long carrierValue = PackageVersionUtil.getVersionCode(context, DeviceHelper.xorString(""));
                isOnePlus = carrierValue >= 82800;
            }
        }
        config.baseUrl = new AccountUrlProvider.Builder().opUrl(isOnePlus).create().getServerUrl();
        config.connectTimeout = 20;
        config.readTimeout = 20;
        config.writeTimeout = 20;

        ArrayList<Interceptor> interceptors = new ArrayList<>();
        // The pre-header interceptor is the only entry in the list handed to the factory.
        interceptors.add(new AcIdSdkPreHeaderInterceptor(context));

        boolean isPlatformCompat = ServiceSmartNetworking.isPlatformCompat;
        DeviceHelper.logger = new NetRequestListener();

        //设置自定义拦截器，上下文，网络配置config信息
        RetrofitFactory factory = RetrofitFactory.ClientHolder.instance;
        // getAcNetRequestService builds its client from these factory fields, so they must be set
        // before its first call. Obtaining the instance through getInstance runs init first, which
        // guarantees this order.
        factory.context = context;
        factory.config = config;
        factory.interceptors = interceptors;
        // These are static fields, so the values are process-wide rather than tied to this
        // instance.
        AcHeaderInterceptor.overseasClient = isPlatformCompat;
        AcHeaderInterceptor.appKey = config.appName;
        AcHeaderInterceptor.signSecret = config.appVersion;
    }

    /**
     * 获取业务方接口
     *
     * @param service 业务方接口类
     */
    public <T> T getAcNetRequestService(Class<T> service) {
        // The Retrofit client is built once from the factory's fields and stored back in
        // factory.retrofit, so later calls reuse it.
        RetrofitFactory factory = RetrofitFactory.ClientHolder.instance;
        Retrofit retrofit = factory.retrofit;
        if (retrofit == null) {
            synchronized (factory) {
                if (retrofit == null) {
                    retrofit = factory.createRetrofit();
                    factory.retrofit = retrofit;
                }
            }
        }
        return retrofit.create(service);
    }

    /**
     * 同步请求Retrofit
     */
    public <T, E> AcIdSdkNetResponse<T, E> retrofitCallSync(Call<AcIdSdkNetResponse<T, E>> call) {
        // Throwables from execute and from the mapping both become error responses. Callers
        // therefore check the response code instead of catching exceptions.
        try {
            Response<AcIdSdkNetResponse<T, E>> response = call.execute();
            return handleRetrofitResponse(response);
        } catch (Throwable throwable) {
            return handleRetrofitError(throwable);
        }
    }

    /**
     * 处理请求返回结果
     */
    private <T, E> AcIdSdkNetResponse<T, E> handleRetrofitResponse(Response<AcIdSdkNetResponse<T, E>> response) {
        // Only HTTP 200 counts as success, so 201 or 204 also return -417003. The net message
        // joins code and text with no separator; for example, 404 with "Not Found" gives "404Not
        // Found".
        if (!isResponseSuccessful(response)) {
            // 网络返回的HttpCode不是200
            return AcIdSdkNetResponse.createError(-417003, getMessageByCode(-417003), getNetMessage(response));
        }

        AcIdSdkNetResponse<T, E> acIdSdkNetResponse = response.body();
        AcLogUtil.i(TAG, "RetrofitCall onResponse httpCode: code=" + response.code() + "" + ((acIdSdkNetResponse == null) ? "null" : acIdSdkNetResponse.getCode()));

        if (acIdSdkNetResponse == null) {
            // 返回了200的code，但是本地获取body为空
            return AcIdSdkNetResponse.createError(-417004, getMessageByCode(-417004), getNetMessage(response));
        }

        // A 200 reply with a body is returned unchanged, even when the body's own code reports a
        // business error, so callers must inspect it.
        return acIdSdkNetResponse;
    }

    private static <T, E> boolean isResponseSuccessful(Response<AcIdSdkNetResponse<T, E>> response) {
        return (response != null) && (response.code() == 200);
    }

    /**
     * 处理请求返回的异常
     * 根据异常类型及异常信息中的关键字判断异常原因
     */
    private <T, E> AcIdSdkNetResponse<T, E> handleRetrofitError(Throwable throwable) {
        // Non-IO throwables keep -417005. Among IOExceptions, an SSL handshake whose message names
        // an expired or not-yet-valid certificate gives -417002 and an unresolved host gives
        // -417006. Any other IOException, such as a SocketTimeoutException, gives -417001.
        int code = -417005;
        if (throwable instanceof IOException) {
            if (throwable instanceof SSLHandshakeException && !TextUtils.isEmpty(throwable.getMessage()) &&
                    (throwable.getMessage().contains("CertificateExpiredException") || throwable.getMessage().contains("CertificateNotYetValidException"))) {
                code = -417002;
            } else if (throwable instanceof UnknownHostException) {
                code = -417006;
            } else {
                code = -417001;
            }
        }
        // A null message becomes "", so the error response always carries a string.
        String msg = throwable.getMessage() != null ? throwable.getMessage() : "";
        AcLogUtil.e(TAG, "RetrofitCall onFailure code=" + code + " msg=" + msg + "" + throwable);
        return AcIdSdkNetResponse.createError(code, getMessageByCode(code), msg);
    }


    @NonNull
    private static <T, E> String getNetMessage(Response<AcIdSdkNetResponse<T, E>> response) {
        // A null message becomes "", so the result is then just the status code; for example, 500
        // gives "500".
        String msg = response.message();
        if (msg == null) {
            msg = "";
        }
        int code = response.code();
        msg = code + "" + msg;
        return msg;
    }

    /**
     * Returns the fixed user-facing text for each -417xxx code used above. The raw network detail
     * travels separately as the third argument of createError.
     */
    private String getMessageByCode(int code) {
        switch (code) {
            case -417003:
                return "Network request failed";
            case -417004:
                return "Network response error";
            case -417005:
                return "Unknown error";
            case -417002:
                return "SSL certificate error";
            case -417001:
                return "Connection failed. Check your network settings or try again later.";
            case -417006:
                return "Device network is not available";
            default:
                return "unKnown";
        }
    }

}
