/*
 * Handles an HTTP 222 response by treating its body as Base64 key bytes. The bytes are turned into
 * a lowercase hex string and stored under "key_rsa_pubkey". CommonUtils.rsaKeyExpired is then
 * cleared and a copy of the request is sent again. Other status codes, and a 222 with no body, are
 * returned as they are.
 */
package com.oplus.account.netrequest.intercepter;

import static app.device6.DeviceHelper.logInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.AcPreferences;
import app.codec.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * error code 222,222 网络请求密文 设置公钥并重发拦截器
 */
public final class Code222Interceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Code222";

    public Context context;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (isIgnoreIntercept(request)) {
            logInfo(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        Response response = chain.proceed(request);
        if (response == null || 222 != response.code()) {
            logInfo(TAG, "not intercept!, response http code is: " + (response != null ? response.code() : "null"));
            return response;
        }

        if (response.body() == null) {
            logInfo(TAG, "Server Code 222 but body null return.");
            return response;
        }

        // Reading bytes() consumes the body. Base64.decode throws IllegalArgumentException on
        // malformed input, and that exception leaves intercept uncaught.
        byte[] body = response.body().bytes();
        body = Base64.decode(body, Base64.NO_WRAP);

        StringBuilder sb = new StringBuilder("");
        String stmp;
        // Each byte is masked with 0xFF to stop sign extension and padded to two digits. For
        // example, byte -1 becomes "ff" and byte 10 becomes "0a".
        for (int i = 0; i < body.length; i++) {
            stmp = Integer.toHexString(body[i] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        String keyhex = sb.toString();
        // The hex string is empty only when the decoded body has zero bytes.
        if (TextUtils.isEmpty(keyhex)) {
            logInfo(TAG, "decode key failed then return");
            return response;
        }

        // Storing the key and resetting the flag happen under the CommonUtils class lock, so they
        // are serialized with any other code that locks on that class.
        synchronized (CommonUtils.class) {
            if (!TextUtils.isEmpty(keyhex)) {
                logInfo("AcIntercept.Rsa", "setNetRequestRsaPublicKey success:" + Thread.currentThread());
                SharedPreferences.Editor editor = AcPreferences.getInstance(context).editor;
                editor.putString("key_rsa_pubkey", keyhex);
                // commit writes synchronously, so the key is persisted before the request is
                // resent.
                editor.commit();
                CommonUtils.rsaKeyExpired = false;
            }
        }

        logInfo(TAG, "Server Code 222 create newRequest proceed request.");
        return chain.proceed(request.newBuilder().build());
    }
}
