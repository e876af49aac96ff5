/*
 * Adds device, system, locale, app and signature headers to every outgoing OkHttp request, then
 * passes the rebuilt request down the chain and returns its response unchanged. intercept copies
 * the original request into a builder. It takes each device value from the static DeviceInfoCache
 * when that value is non-empty; otherwise it looks the value up through platform services or
 * reflective system property reads and stores the result back for later requests. The static
 * overseasClient, appKey and signSecret are shared by all instances and feed both plain headers
 * and an HMAC-SHA1 signature over a body digest, the request time and the algorithm name.
 */
package com.oplus.account.netrequest.intercepter;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import app.mapping.AppUtils;
import app.codec.DeviceInfoCache;
import codec.ReflectUtils;
import logging.AcLogger;
import text.StringResolver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * OkHttp interceptor whose per-request state is only the context; the signing settings are static,
 * so setting them once affects every instance.
 */
public final class AcHeaderInterceptor extends AcBaseInterceptor {
    /**
     * Sent as the text "true" or "false" in X-App-OverseaClient.
     */
    public static boolean overseasClient;
    /**
     * Sent in two headers and also appended, with no separator, to the end of the signed parameter
     * string.
     */
    public static String appKey;
    /**
     * Its UTF-8 bytes are the HMAC key. If it is null, getBytes throws inside the signing try
     * block, the exception is logged and X-Sign goes out without an HMAC.
     */
    public static String signSecret;
    /**
     * Used for system services, the package manager, settings and resources, so it must be
     * assigned before the first request reaches intercept.
     */
    public Context context;

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The original request is kept so its body can be digested and its annotation read; the
        // builder copy keeps that same body.
        Request sourceRequest = chain.request();
        Request.Builder request = sourceRequest.newBuilder();
        // Concatenating with "" turns a null into the text "null"; URL encoding turns spaces into
        // '+', so "Model X" is sent as "Model+X".
        request.addHeader("X-Device-Model", URLEncoder.encode("" + Build.MODEL, "UTF-8"));

        // Screen size is read once and cached
        int screenHeight = DeviceInfoCache.screenHeight;
        // Zero or less means the size has not been cached yet. The maximum window metrics give the
        // largest bounds a window could take, not the current window size.
        if (screenHeight <= 0) {
            screenHeight = ((WindowManager) this.context.getSystemService("window")).getMaximumWindowMetrics().getBounds().height();
            DeviceInfoCache.screenHeight = screenHeight;
        }
        request.addHeader("X-Device-HT", "" + screenHeight);
        int screenWidth = DeviceInfoCache.screenWidth;
        if (screenWidth <= 0) {
            screenWidth = ((WindowManager) this.context.getSystemService("window")).getMaximumWindowMetrics().getBounds().width();
            DeviceInfoCache.screenWidth = screenWidth;
        }
        request.addHeader("X-Device-WD", "" + screenWidth);
        request.addHeader("X-Device-Brand", URLEncoder.encode("" + Build.BRAND, "UTF-8"));

        String hardwareType;
        // The first match wins in this order: cached value, watch feature, pc feature, tablet
        // build property, television UI mode, fold feature, and otherwise "Mobile". An empty
        // result is stored, but isEmpty treats it as missing, so those devices repeat the checks
        // on every request.
        if (!TextUtils.isEmpty(DeviceInfoCache.deviceCategory)) {
            hardwareType = DeviceInfoCache.deviceCategory;
        } else if (this.context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            hardwareType = "Watch";
            DeviceInfoCache.deviceCategory = "Watch";
        } else if (this.context.getPackageManager().hasSystemFeature("android.hardware.type.pc")) {
            hardwareType = "";
            DeviceInfoCache.deviceCategory = "";
        } else {
            String characteristics;
            try {
                // SystemProperties.get(String) is hidden API and is reached by reflection; any
                // failure leaves characteristics null, and the later checks then decide the type.
                characteristics = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                        new Class[]{String.class}, new Object[]{"ro.build.characteristics"});
            } catch (Exception e) {
                AcLogger.error("AcDeviceInfoUtil", "getDeviceCategory padTag null error:" + e.getMessage());
                characteristics = null;
            }
            // A substring match, so any characteristics value that contains "tablet" counts.
            if (!TextUtils.isEmpty(characteristics) && characteristics.contains("tablet")) {
                hardwareType = "";
                DeviceInfoCache.deviceCategory = "";
            } else if (4 == ((UiModeManager) this.context.getSystemService("uimode")).getCurrentModeType()) {
                // UI mode type 4 is television
                hardwareType = "";
                DeviceInfoCache.deviceCategory = "";
            } else if (DeviceInfoCache.hasOplusFeature("oplus.hardware.type.fold")) {
                hardwareType = "foldPhone";
                DeviceInfoCache.deviceCategory = "foldPhone";
            } else {
                hardwareType = "Mobile";
                DeviceInfoCache.deviceCategory = "Mobile";
            }
        }
        request.addHeader("X-Device-HardwareType", URLEncoder.encode("" + hardwareType, "UTF-8"));
        // "true" if any one of the three features is present, else "false".
        request.addHeader("X-Device-LSD", "" + (this.context.getPackageManager().hasSystemFeature("oplus.feature.largescreen")
                || DeviceInfoCache.hasOplusFeature("oplus.hardware.type.tablet")
                || DeviceInfoCache.hasOplusFeature("oplus.hardware.type.fold")));

        String regionUserSet;
        // The region is resolved through a cache, then a property read with an empty default, then
        // a second read whose property name comes from StringResolver; each step runs only while
        // the value is still empty.
        if (!TextUtils.isEmpty(DeviceInfoCache.regionUserSet)) {
            regionUserSet = DeviceInfoCache.regionUserSet;
        } else {
            if (TextUtils.isEmpty(DeviceInfoCache.regionUserSet)) {
                try {
                    DeviceInfoCache.regionUserSet = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class, String.class}, new Object[]{"persist.sys.oplus.region", ""});
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getRegionUserSet error:" + e.getMessage());
                }
            }
            if (TextUtils.isEmpty(DeviceInfoCache.regionUserSet)) {
                Object[] args = {StringResolver.resolve(""), ""};
                try {
                    DeviceInfoCache.regionUserSet = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class, String.class}, args);
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getRegionUserSet error2:" + e.getMessage());
                }
            }
            if ("".equalsIgnoreCase(DeviceInfoCache.regionUserSet)) {
                DeviceInfoCache.regionUserSet = "";
            }
            regionUserSet = DeviceInfoCache.regionUserSet;
        }
        // Unlike most device values, the region header is not URL-encoded.
        request.addHeader("X-Context-Country", regionUserSet);
        // Sends a time zone ID such as "UTC".
        request.addHeader("X-Context-TimeZone", "" + Calendar.getInstance().getTimeZone().getID());

        String regionMark = "";
        // Up to five property reads run in turn, each only while the mark is still empty, and each
        // logs what it got. The value is cached even when empty, so an empty mark is looked up
        // again on the next request.
        if (!TextUtils.isEmpty(DeviceInfoCache.regionMark)) {
            regionMark = DeviceInfoCache.regionMark;
        } else {
            // Try the known region mark properties one after another
            String mark;
            if (TextUtils.isEmpty("")) {
                try {
                    // A failed read falls back to "" so the next property is tried.
                    mark = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class, String.class}, new Object[]{"ro.oplus.pipeline.region", ""});
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getRegionMark error1:" + e.getMessage());
                    mark = "";
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in 12.1:" + mark);
            } else {
                mark = "";
            }
            if (TextUtils.isEmpty(mark)) {
                try {
                    // If this read throws, mark keeps its earlier empty value and the next
                    // fallback runs.
                    mark = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.regionmark", ""});
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getRegionMark error2:" + e.getMessage());
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in pure:" + mark);
            }
            if (TextUtils.isEmpty(mark)) {
                Object[] args = {StringResolver.resolve(""), ""};
                try {
                    mark = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class, String.class}, args);
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getRegionMark error3:" + e.getMessage());
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in notpure:" + mark);
            }
            if (TextUtils.isEmpty(mark)) {
                try {
                    mark = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class, String.class},
                            new Object[]{"ro.vendor.oplus.aftersale.region", ""});
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getRegionMark error4:" + e.getMessage());
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in aftersalePure:" + mark);
            }
            if (TextUtils.isEmpty(mark)) {
                Object[] args = {StringResolver.resolve(""), ""};
                try {
                    mark = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class, String.class}, args);
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getRegionMark error5:" + e.getMessage());
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in aftersaleNotPure:" + mark);
            }
            if (!"".equalsIgnoreCase(mark)) {
                regionMark = mark;
            }
            // Stored whether or not a mark was found.
            DeviceInfoCache.regionMark = regionMark;
        }
        request.addHeader("X-Context-MaskRegion", regionMark);
        // Locale.toString uses an underscore, e.g. "en_US", unlike the language tag sent later.
        request.addHeader("X-Context-Locale", "" + Locale.getDefault().toString());

        String osRomVersion;
        // The ROM version comes from one named property, with a second property name from
        // StringResolver as fallback.
        if (!TextUtils.isEmpty(DeviceInfoCache.osRomVersion)) {
            osRomVersion = DeviceInfoCache.osRomVersion;
        } else {
            if (TextUtils.isEmpty(DeviceInfoCache.osRomVersion)) {
                try {
                    DeviceInfoCache.osRomVersion = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class}, new Object[]{"ro.build.version.oplusrom"});
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getOplusOsRomVersion error1:" + e.getMessage());
                }
            }
            if (TextUtils.isEmpty(DeviceInfoCache.osRomVersion)) {
                Object[] args = {StringResolver.resolve("")};
                try {
                    DeviceInfoCache.osRomVersion = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class}, args);
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getOplusOsRomVersion error2:" + e.getMessage());
                }
            }
            osRomVersion = DeviceInfoCache.osRomVersion;
        }
        request.addHeader("", URLEncoder.encode("" + osRomVersion, "UTF-8"));
        request.addHeader("", Build.VERSION.RELEASE);
        // API level as a number, e.g. "34".
        request.addHeader("X-Sys-AndroidVersion", "" + Build.VERSION.SDK_INT);
        request.addHeader("X-Sys-OsVersionCode", "" + DeviceInfoCache.getOsVersionCode());
        // Build timestamp in milliseconds since the epoch, sent as decimal text.
        request.addHeader("X-Sys-OsBuildTime", "" + Build.TIME);

        String osProductName;
        // One property read with no fallback; a failure leaves the cache empty, so the read is
        // tried again on the next request.
        if (!TextUtils.isEmpty(DeviceInfoCache.osProductName)) {
            osProductName = DeviceInfoCache.osProductName;
        } else {
            try {
                DeviceInfoCache.osProductName = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                        new Class[]{String.class}, new Object[]{"ro.product.name"});
            } catch (Exception e) {
                AcLogger.error("AcDeviceInfoUtil", "getOsProductName error:" + e.getMessage());
            }
            osProductName = DeviceInfoCache.osProductName;
        }
        request.addHeader("", URLEncoder.encode("" + osProductName, "UTF-8"));

        String osOtaVersion;
        // One property read cached the same way as the product name.
        if (!TextUtils.isEmpty(DeviceInfoCache.osOtaVersion)) {
            osOtaVersion = DeviceInfoCache.osOtaVersion;
        } else {
            try {
                DeviceInfoCache.osOtaVersion = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                        new Class[]{String.class}, new Object[]{"ro.build.version.ota"});
            } catch (Exception e) {
                AcLogger.error("AcDeviceInfoUtil", "getOsOtaVersion error:" + e.getMessage());
            }
            osOtaVersion = DeviceInfoCache.osOtaVersion;
        }
        // A missing OTA version becomes the text "null" through the string concatenation before
        // encoding.
        request.addHeader("X-Sys-Rotaver", URLEncoder.encode("" + osOtaVersion, "UTF-8"));

        // Finds the package that owns the named content provider authority; with no provider the
        // header carries the text "null".
        ProviderInfo acProvider = this.context.getPackageManager().resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        request.addHeader("X-App-AcPackage", "" + (acProvider != null ? acProvider.packageName : null));
        ProviderInfo acProviderForVersion = this.context.getPackageManager()
                .resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        String accountPkgName;
        if (acProviderForVersion != null) {
            accountPkgName = acProviderForVersion.packageName;
        } else {
            accountPkgName = null;
        }
        int accountVersionCode;
        // The version code falls back to 0 when no package was found, when getPackageInfo returns
        // null, or when the lookup throws.
        if (TextUtils.isEmpty(accountPkgName)) {
            Log.e("AcDeviceInfoUtil", "accountAppPkgName is empty");
            accountVersionCode = 0;
        } else {
            try {
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(accountPkgName, 0);
                if (packageInfo != null) {
                    accountVersionCode = packageInfo.versionCode;
                } else {
                    accountVersionCode = 0;
                }
            } catch (Exception e) {
                Log.e("AcDeviceInfoUtil", String.valueOf(e.getMessage()));
                accountVersionCode = 0;
            }
        }
        request.addHeader("X-App-AcVersion", "" + accountVersionCode);
        request.addHeader("X-App-OverseaClient", "" + overseasClient);

        String hostPackage;
        // The host package name comes from the application info and is cached once it is
        // non-empty.
        if (!TextUtils.isEmpty(DeviceInfoCache.hostPackage)) {
            hostPackage = DeviceInfoCache.hostPackage;
        } else {
            hostPackage = this.context.getApplicationContext().getApplicationInfo().packageName;
            DeviceInfoCache.hostPackage = hostPackage;
        }
        request.addHeader("X-App-HostPackage", hostPackage);

        String hostVersion;
        // The host version code is looked up by this context's package name. A
        // NameNotFoundException yields "", which is cached but re-read on the next request because
        // it is empty.
        if (!TextUtils.isEmpty(DeviceInfoCache.hostVersion)) {
            hostVersion = DeviceInfoCache.hostVersion;
        } else {
            String hostPkgName = this.context.getPackageName();
            PackageManager packageManager = this.context.getPackageManager();
            try {
                hostVersion = String.valueOf(packageManager.getPackageInfo(hostPkgName, 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AcDeviceInfoUtil", String.valueOf(e.getMessage()));
                hostVersion = "";
            }
            DeviceInfoCache.hostVersion = hostVersion;
        }
        request.addHeader("X-App-HostVersion", hostVersion);

        String foldMode;
        try {
            // Settings.Global returns null when the key is absent; null and any exception both
            // become an empty header.
            foldMode = Settings.Global.getString(this.context.getContentResolver(), "oplus_system_folding_mode");
        } catch (Exception e) {
            Log.e("AcDeviceInfoUtil", String.valueOf(e.getMessage()));
            foldMode = null;
        }
        request.addHeader("X-App-FoldMode", foldMode == null ? "" : foldMode);

        String deviceName;
        // The device name is read by a reflective static getDeviceName(Context) call, with a
        // second class name from StringResolver as fallback; an empty result is looked up again on
        // the next request.
        if (!TextUtils.isEmpty(DeviceInfoCache.deviceName)) {
            deviceName = DeviceInfoCache.deviceName;
        } else {
            if (TextUtils.isEmpty(DeviceInfoCache.deviceName)) {
                try {
                    DeviceInfoCache.deviceName = (String) ReflectUtils.invokeStatic("com.oplus.os.OplusBuild", "getDeviceName",
                            new Class[]{Context.class}, new Object[]{this.context});
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getDeviceName error1:" + e.getMessage());
                }
            }
            if (TextUtils.isEmpty(DeviceInfoCache.deviceName)) {
                String buildClassName = StringResolver.resolve("");
                try {
                    DeviceInfoCache.deviceName = (String) ReflectUtils.invokeStatic(buildClassName, "getDeviceName",
                            new Class[]{Context.class}, new Object[]{this.context});
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getDeviceName error2:" + e.getMessage());
                }
            }
            deviceName = DeviceInfoCache.deviceName;
        }
        request.addHeader("X-Safety-DeviceName", URLEncoder.encode("" + deviceName, "UTF-8"));

        String marketName;
        // The market name uses a named property first and a StringResolver-supplied property name
        // second, cached like the other device values.
        if (!TextUtils.isEmpty(DeviceInfoCache.marketName)) {
            marketName = DeviceInfoCache.marketName;
        } else {
            if (TextUtils.isEmpty(DeviceInfoCache.marketName)) {
                try {
                    DeviceInfoCache.marketName = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class}, new Object[]{"ro.vendor.oplus.market.name"});
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getPhoneMarketName error1:" + e.getMessage());
                }
            }
            if (TextUtils.isEmpty(DeviceInfoCache.marketName)) {
                Object[] args = {StringResolver.resolve("")};
                try {
                    DeviceInfoCache.marketName = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get",
                            new Class[]{String.class}, args);
                } catch (Exception e) {
                    AcLogger.error("AcDeviceInfoUtil", "getPhoneMarketName error2:" + e.getMessage());
                }
            }
            marketName = DeviceInfoCache.marketName;
        }
        request.addHeader("X-Safety-MarketName", URLEncoder.encode("" + marketName, "UTF-8"));

        // The request annotation decides the envelope version; requests without it send an empty
        // version.
        AcNeedEncrypt encryptRequest = AppUtils.findRequestAnnotation(sourceRequest, AcNeedEncrypt.class);
        String envelopeVersion;
        if (encryptRequest != null) {
            envelopeVersion = encryptRequest.version();
        } else {
            envelopeVersion = "";
        }
        request.addHeader("X-Envelope-Version", envelopeVersion);
        request.addHeader("X-Sign-Key", appKey);
        request.addHeader("X-App-AcAppKey", appKey);
        request.addHeader("X-Sign-Algorithm", "HMAC1_SK");
        // The same timestamp goes into X-RequestTime and, through requestTime, into the signature,
        // so both describe one instant.
        long time = System.currentTimeMillis();
        request.addHeader("X-RequestTime", time + "");
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append("");
        String STR_SIGN_ALGORITHM = "HMAC1_SK";
        String requestTime = androidx.constraintlayout.solver.ToStringHelpers.withNumber("", time);
        // TreeMap sorts keys, so the joined string always lists requestBody, requestTime,
        // signAlgorithm in that order.
        TreeMap treeMap = new TreeMap();
        treeMap.put("signAlgorithm", STR_SIGN_ALGORITHM);

        // Digest of the request body, hex encoded
        RequestBody body = sourceRequest.body();
        byte[] bodyBytes;
        // A request with no body, such as a GET, gets no digest.
        if (body != null) {
            bodyBytes = null;
            try {
                Buffer buffer = new Buffer();
                // The whole body is copied into memory; the rebuilt request still carries the
                // original body object.
                body.writeTo(buffer);
                // getBuffer returns the buffer itself, and readByteArray drains it into a byte
                // array.
                bodyBytes = buffer.getBuffer().readByteArray();
                buffer.close();
            } catch (IOException e) {
                Log.e("AcIntercept.AcHeader", "calculateBodyMd5 Exception " + e.getMessage());
            }
        } else {
            // With null bytes the digest is empty, and the filter below then drops requestBody
            // from the signed string.
            bodyBytes = null;
        }
        String md5;
        if (bodyBytes != null) {
            try {
                // If the named algorithm is unavailable, the digest becomes "" and requestBody is
                // left out of the signature.
                MessageDigest digest = MessageDigest.getInstance("");
                digest.update(bodyBytes);
                byte[] hash = digest.digest();
                StringBuilder hexBuilder = new StringBuilder("");
                for (int i = 0; i < hash.length; i++) {
                    // Bytes are signed, so they are shifted into the 0..255 range and padded to
                    // two hex digits: -3 becomes 253, giving "fd", and 10 gives "0a".
                    int value = hash[i];
                    if (value < 0) {
                        value += 256;
                    }
                    if (value < 16) {
                        hexBuilder.append("0");
                    }
                    hexBuilder.append(Integer.toHexString(value));
                }
                md5 = hexBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                AcLogger.error("AcIntercept.MD5", "calcMd5 fail, " + e.getMessage());
                md5 = "";
            }
            // Logs the body length followed directly by the hex digest.
            Log.i("AcIntercept.AcHeader", "calculate  bytes.length:" + bodyBytes.length + "" + md5);
        } else {
            Log.e("AcIntercept.AcHeader", "calculateBodyMd5 readByteArray empty");
            md5 = "";
        }
        treeMap.put("requestBody", md5);
        treeMap.put("requestTime", requestTime);
        // Pairs with empty values are dropped. With no body this gives
        // "requestTime=T&signAlgorithm=HMAC1_SK"; with a body it gives
        // "requestBody=<hex>&requestTime=T&signAlgorithm=HMAC1_SK".
        String params = (String) treeMap.entrySet().stream()
                .filter(entry -> !TextUtils.isEmpty((CharSequence) ((java.util.Map.Entry) entry).getValue()))
                .map(entry -> ((java.util.Map.Entry) entry).getKey() + "=" + ((java.util.Map.Entry) entry).getValue())
                .collect(Collectors.joining("&"));
        // appKey is appended directly, e.g. "...signAlgorithm=HMAC1_SKabc" for key "abc".
        String sign = new StringBuilder(params).append(appKey).toString();

        // HMAC-SHA1 of the sign string, Base64 without line wrap
        String hmacSign;
        try {
            byte[] keyBytes = signSecret.getBytes(StandardCharsets.UTF_8);
            // The secret's UTF-8 bytes are used directly as the HMAC-SHA1 key.
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(keySpec);
            // A SHA-1 HMAC is 20 bytes, which Base64 turns into 28 characters; NO_WRAP keeps the
            // header value on one line.
            hmacSign = Base64.encodeToString(mac.doFinal(sign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(e, new StringBuilder("hmacSHA1Encrypt Exception "), "AcIntercept.AcHeader");
            // Any signing failure is logged and X-Sign is sent without an HMAC, so the request
            // still proceeds.
            hmacSign = "";
        }
        signBuilder.append(hmacSign);
        request.addHeader("X-Sign", signBuilder.toString());
        // BCP 47 form with a hyphen, e.g. "en-US".
        request.addHeader("X-LanguageTag", "" + Locale.getDefault().toLanguageTag());
        StringBuilder languageBuilder = new StringBuilder();
        languageBuilder.append("");
        String language = overseasClient ? "" : "";
        // From OS version code 24, the language comes from the resource "language_values_exam" in
        // the package named in the getIdentifier call. A thrown exception, or an older OS version,
        // uses the cache's default language instead.
        if (DeviceInfoCache.getOsVersionCode() >= 24) {
            try {
                int strId = this.context.getResources().getIdentifier("language_values_exam", "string", "oplus");
                if (-1 != strId) {
                    language = this.context.getResources().getString(strId);
                }
            } catch (Exception ex) {
                AcLogger.error("AcDeviceInfoUtil", "getResource Error:" + ex.getMessage());
                language = DeviceInfoCache.getDefaultLanguage();
            }
        } else {
            language = DeviceInfoCache.getDefaultLanguage();
        }
        languageBuilder.append(language);
        // Accept-Language carries the resolved language value, which replaces the starting value
        // when a lookup succeeds.
        request.addHeader("Accept-Language", languageBuilder.toString());
        // Only headers were added; the body, URL and method are those of the original request, and
        // the response is returned as received.
        return chain.proceed(request.build());
    }
}
