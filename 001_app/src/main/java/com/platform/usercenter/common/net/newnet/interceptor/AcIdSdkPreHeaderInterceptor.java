/*
 * OkHttp interceptor that tries to add package name, app version and fixed SDK identification
 * headers to each outgoing request, then forwards it down the chain. A failure while building
 * headers is only logged, and the request still proceeds with whatever headers were added before
 * the failure. Exceptions from proceed are rethrown unchecked through rethrow.
 */
package com.platform.usercenter.common.net.newnet.interceptor;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.common.AppUtils;

import com.oplus.account.netrequest.intercepter.AcBaseInterceptor;
import com.platform.usercenter.common.util.AcLogUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Keep
public class AcIdSdkPreHeaderInterceptor extends AcBaseInterceptor {

    private static final String TAG = "AcIntercept._AcIdSdkPreHeaderInterceptor";

    private static final String HEADER_BIZ_VERSION = "X-Biz-Version";
    private static final String HEADER_BIZ_PACKAGE = "X-Biz-Package";
    public static final String HEADER_BIZ_APPKEY = "X-Biz-AppKey";
    public static final String HEADER_BIZ_APPID = "";

    /**
     * Used to look up the package name and the version name sent in the headers.
     */
    private Context mContext;

    public AcIdSdkPreHeaderInterceptor(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    @NonNull
    public Response intercept(Interceptor.Chain chain) {
        try {
            Request.Builder builder = chain.request().newBuilder();
            // This inner try keeps a failing lookup, such as the version name, from blocking the
            // request itself.
            try {
                // Concatenating with an empty string turns a null value into the text null instead
                // of passing null to addHeader.
                builder.addHeader(HEADER_BIZ_PACKAGE, "" + mContext.getPackageName());
                builder.addHeader(HEADER_BIZ_VERSION, "" + AppUtils.getVersionName(mContext, mContext.getPackageName()));

                builder.addHeader("X-SDK-VERSION", "1.4.5");
                builder.addHeader("X-SDK-TYPE", "ID_SDK");

            } catch (Exception e) {
                AcLogUtil.e(TAG, "intercept exception e = " + e);
            }
            // Proceeds with the headers added before any failure in the block above.
            return chain.proceed(builder.build());
        } catch (Throwable thrown) {
            // The throw keyword satisfies the compiler's need for a return value; rethrow itself
            // never returns normally.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as IOException from proceed) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
