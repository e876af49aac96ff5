/*
 * Encrypts the bodies of POST requests whose Retrofit method carries AcNeedEncrypt. Each such
 * request gets a fresh 16-byte AES key and IV. Both are encrypted with the RSA public key from
 * CommonUtils.getRsaPublicKey, the body is AES-encrypted with them, and the three Base64 parts are
 * sent as one JSON-typed body. The key and IV are also attached as request tags, which
 * ResponseDecryptInterceptor reads to decrypt the reply. Requests that are ignored, not annotated,
 * debug-skipped, neither GET nor POST, or POST without a body go on unchanged, and GET requests
 * are rebuilt without a body.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.crypto.AesCrypto;
import app.codec.CommonUtils;
import app.device6.DeviceHelper;
import app.mapping.AppUtils;
import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.http.GET;
import retrofit2.http.POST;

public final class RequestEncryptInterceptor extends AcBaseInterceptor {

    /**
     * Must be set before the first encrypted request, because it is the only input passed to
     * CommonUtils.getRsaPublicKey.
     */
    public Context context;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (isIgnoreIntercept(originalRequest)) {
            DeviceHelper.logInfo("AcIntercept.Encrypt", "ignore intercept!");
            return chain.proceed(originalRequest);
        }

        if (Objects.isNull(AppUtils.findRequestAnnotation(originalRequest, AcNeedEncrypt.class))) {
            DeviceHelper.logInfo("AcIntercept.Encrypt", "ignore intercept! AcNeedEncrypt null");
            return chain.proceed(originalRequest);
        }

        // 当前的请求不是Post也不是Get那就没必要处理了
        Annotation httpMethodAnno = Objects.isNull(AppUtils.findRequestAnnotation(originalRequest, GET.class)) ?
                AppUtils.findRequestAnnotation(originalRequest, POST.class) :
                AppUtils.findRequestAnnotation(originalRequest, GET.class);

        // GET is looked up first, so a method carrying both annotations is treated as GET. Any
        // other verb, such as PUT, leaves this null and is sent unencrypted.
        if (Objects.isNull(httpMethodAnno)) {
            DeviceHelper.logInfo("AcIntercept.Encrypt", "ignore intercept! httpMethodAnno null");
            return chain.proceed(originalRequest);
        }

        if (isDebugSkipInterceptor(originalRequest)) {
            DeviceHelper.logInfo("AcIntercept.Encrypt", "ignore intercept! debug skip");
            return chain.proceed(originalRequest);
        }

        //Get 请求一定不带请求体
        if (httpMethodAnno instanceof GET) {
            DeviceHelper.logInfo("AcIntercept.Encrypt", "ignore intercept! Get Method Request");
            // get() sets the method to GET and clears any body the request had.
            Request getRequest = originalRequest.newBuilder().get().build();
            return chain.proceed(getRequest);
        }

        DeviceHelper.logInfo("AcIntercept.Encrypt", "Post Method Request prepare to encrypt body:" + originalRequest.body());
        // A POST whose body is null skips this block and reaches the final proceed unchanged.
        if (httpMethodAnno instanceof POST && Objects.nonNull(originalRequest.body())) {
            DeviceHelper.logInfo("AcIntercept.Encrypt", "begin encrypt........");
            MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
            RequestBody originalRequestBody = originalRequest.body();
            DeviceHelper.logInfo("AcIntercept.Encrypt", "generateEncryptV1Body begin!!!!");
            // Sixteen random bytes give an AES-128 key. A new key and IV per request means each
            // request and its reply use their own pair.
            byte[] aesKey = AesCrypto.randomBytes(16);
            byte[] aesIv = AesCrypto.randomBytes(16);
            String encryptedBody;
            try {
                Buffer buffer = new Buffer();
                originalRequestBody.writeTo(buffer);
                // writeTo copies the whole body into memory once, and it is read back as UTF-8
                // text.
                String bodyContent = buffer.readString(StandardCharsets.UTF_8);
                buffer.close();
                DeviceHelper.logInfo("AcIntercept.Encrypt", "read body content, length:" + bodyContent.length());
                String publicKeyHex = CommonUtils.getRsaPublicKey(context);
                byte[] publicKeyBytes;
                if (TextUtils.isEmpty(publicKeyHex)) {
                    publicKeyBytes = null;
                } else {
                    // decode the hex string into the key bytes
                    String upperHex = publicKeyHex.toUpperCase();
                    // Every two hex characters become one byte, the first shifted into the high
                    // nibble: "4F" gives 4 << 4 = 0x40, OR 15, which is 0x4F. Integer division
                    // drops an odd trailing character.
                    int length = upperHex.length() / 2;
                    char[] hexChars = upperHex.toCharArray();
                    publicKeyBytes = new byte[length];
                    for (int i = 0; i < length; i++) {
                        int pos = i * 2;
                        int high = (byte) "0123456789ABCDEF".indexOf(hexChars[pos]) << 4;
                        publicKeyBytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(hexChars[pos + 1]) | high);
                    }
                }
                // The bytes must be an X.509 SubjectPublicKeyInfo encoding. When no key string was
                // found, publicKeyBytes is null, this constructor throws, and the catch below
                // takes over.
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
                PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                String encryptedKey = Base64.encodeToString(cipher.doFinal(aesKey), Base64.NO_WRAP);
                // The IV goes through the same RSA steps with a second key object built from the
                // same bytes, so whoever holds the matching private key can recover both the key
                // and the IV.
                X509EncodedKeySpec ivKeySpec = new X509EncodedKeySpec(publicKeyBytes);
                PublicKey ivPublicKey = KeyFactory.getInstance("RSA").generatePublic(ivKeySpec);
                Cipher ivCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
                ivCipher.init(Cipher.ENCRYPT_MODE, ivPublicKey);
                // encrypted key, encrypted iv and AES-encrypted body, joined by dots
                encryptedBody = encryptedKey + "." + Base64.encodeToString(ivCipher.doFinal(aesIv), Base64.NO_WRAP)
                        + "." + AesCrypto.encrypt(bodyContent, aesKey, aesIv);
                DeviceHelper.logInfo("AcIntercept.Encrypt", "Encrypt result is:" + encryptedBody);
            } catch (Exception ex) {
                DeviceHelper.logInfo("AcIntercept.Encrypt", "generateEncryptV1Body error\uff1a" + ex.getMessage());
                ex.printStackTrace();
                // After any failure the request is still sent, with an empty body, and it keeps
                // the key and IV tags.
                encryptedBody = "";
            }
            // The content type is always set to JSON UTF-8, whatever the original body declared.
            RequestBody encryptedRequestBody = RequestBody.create(mediaType, encryptedBody);
            // the answer comes back under the same key and counter, so they travel on with the request
            Request encryptedRequest = originalRequest.newBuilder().post(encryptedRequestBody)
                    .tag(SecretKeySpec.class, new SecretKeySpec(aesKey, "AES")).tag(IvParameterSpec.class, new IvParameterSpec(aesIv)).build();
            return chain.proceed(encryptedRequest);
        }

        // Reached only by a POST whose body is null.
        return chain.proceed(originalRequest);
    }
}
