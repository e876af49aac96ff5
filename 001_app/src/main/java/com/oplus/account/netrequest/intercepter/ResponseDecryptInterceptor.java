/*
 * Decrypts response bodies for requests marked AcNeedEncrypt, as the counterpart of
 * RequestEncryptInterceptor. It sends the request first, then reads the body as Base64 AES/CTR
 * ciphertext. Decryption uses the SecretKeySpec and IvParameterSpec tags attached to the request,
 * or the fixed AesCrypto key and IV when there is no key tag. The plaintext replaces the body as
 * JSON. Responses with code 233 or 222, and debug-skipped requests, are returned untouched.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;
import android.util.Base64;

import app.crypto.AesCrypto;
import app.device6.DeviceHelper;
import app.mapping.AppUtils;
import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResponseDecryptInterceptor extends AcBaseInterceptor {

    /**
     * Used only when the request carries no SecretKeySpec tag, for example a request this
     * interceptor decrypts but that was never encrypted by RequestEncryptInterceptor.
     */
    public static final byte[] aesKey = AesCrypto.aesKey;
    public static final byte[] aesIv = AesCrypto.aesIv;
    public final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (isIgnoreIntercept(originalRequest)) {
            DeviceHelper.logInfo("AcIntercept.Decrypt", "ignore intercept!");
            return chain.proceed(originalRequest);
        }

        // The call is made before the annotation check, so every request that is not ignored is
        // sent exactly once. The checks below only decide whether the body is rewritten.
        Response originalResponse = chain.proceed(originalRequest);
        if (Objects.isNull(AppUtils.findRequestAnnotation(originalRequest, AcNeedEncrypt.class))) {
            DeviceHelper.logInfo("AcIntercept.Decrypt", "ignore intercept! AcNeedEncrypt null");
            return originalResponse;
        }

        if (isDebugSkipInterceptor(originalRequest)) {
            DeviceHelper.logInfo("AcIntercept.Decrypt", "ignore intercept! debug skip");
            return originalResponse;
        }

        if ( null == originalResponse || 233 == originalResponse.code() ) {
            DeviceHelper.logInfo("AcIntercept.Decrypt","not intercept!, response http code is: " + (null != originalResponse ? originalResponse.code() : "null"));
            return originalResponse;
        }

        if ( 222 == originalResponse.code() ) {
            return originalResponse;
        }

        // string() consumes the body, so from here on every path either returns a rebuilt body or
        // throws.
        String base64Data = originalResponse.body().string();
        String decryptBody = "";
        try {
            byte[] enBytes = Base64.decode(base64Data, Base64.NO_WRAP);
            SecretKeySpec secretKeySpec = originalRequest.tag(SecretKeySpec.class);
            IvParameterSpec ivParameterSpec = originalRequest.tag(IvParameterSpec.class);
            // Only the key tag is tested, and the fallback replaces the IV as well.
            if (secretKeySpec == null) {
                secretKeySpec = new SecretKeySpec(aesKey, "AES");
                ivParameterSpec = new IvParameterSpec(aesIv);
            }
            // CTR mode with NoPadding returns plaintext of the same length as the ciphertext.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decryptedBytes = cipher.doFinal(enBytes);
            decryptBody = new String(decryptedBytes, AesCrypto.charset);
        } catch (Exception ex) {
            DeviceHelper.logError("AcIntercept.Aes", "decrypt base64Data:" + base64Data);
            DeviceHelper.logError("AcIntercept.Aes", "decrypt Exception:" + ex.getMessage());
            ex.printStackTrace();
            // A 2xx response that fails to decrypt becomes an IOException for the caller. Other
            // codes continue with an empty body, so the error response still reaches the caller.
            if (originalResponse.isSuccessful()) {
                throw new IOException("response decrypt failed", ex);
            }
        }

        if(TextUtils.isEmpty(decryptBody)){
            DeviceHelper.logError("AcIntercept.Decrypt", "intercept decryptedBody is empty");
        }
        // newBuilder keeps the original code and headers, and only the body is swapped.
        ResponseBody newResponseBody = ResponseBody.create(JSON_MEDIA_TYPE, decryptBody);
        return originalResponse.newBuilder()
                .body(newResponseBody)
                .build();
    }
}
