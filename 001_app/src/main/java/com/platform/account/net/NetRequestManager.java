/*
 * Entry point for the networking SDK, reached through a singleton. init must run first: it stores
 * the context and config in AppContext and fills in device attributes once per process. It then
 * sets the log level and verbose mode, and restores unexpired persisted host configurations into
 * AppContext.hostConfigs. The lookup methods resolve a host for a base URL from that cache, either
 * by an explicit region, by the configured region, or through the "default" entry. They return
 * null when nothing is cached for the base URL.
 */
package com.platform.account.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

import app.net.config.ConfigMap;
import app.header.ServiceSmartNetworking;
import app.util.AnnotationHelper;
import app.util3.SystemPropertyReader;
import app.codec.CommonUtils;
import app.log.CloudNetLog;
import region.OverseaChecker;

@Keep
public class NetRequestManager {
    private static final String TAG = "NetRequestManager";

    private NetRequestManager() {
    }

    /**
     * 获取默认URL
     */
    public String getDefaultHost(String baseUrl) {
        // The configuration is found through AppContext's scheme-and-host normalization; the
        // "default" entry is cast to String, and a missing entry yields null.
        ConfigMap cm = AppContext.getHostConfig(baseUrl);
        if (cm == null) {
            return null;
        }
        return (String) cm.entries.get("default");
    }

    /**
     * 根据地区获取URL
     *
     * @param region 地区，由调用方自行传入
     */
    public String getHostByRegion(String baseUrl, String region) {
        ConfigMap cm = AppContext.getHostConfig(baseUrl);
        if (cm == null) {
            return null;
        }
        // A null or empty region falls back to the "default" entry instead of calling lookup.
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(baseUrl);
        }
        // Passes the literal "default" as lookup's second argument, whereas the overload below
        // passes the caller's environment there.
        return cm.lookup(region, "default");
    }

    /**
     * 根据地区获取URL
     *
     * @param region 地区，由调用方自行传入
     */
    public String getHostByRegion(String baseUrl, String region, String environment) {
        ConfigMap cm = AppContext.getHostConfig(baseUrl);
        if (cm == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(baseUrl);
        }
        return cm.lookup(region, environment);
    }

    /**
     * 根据当前设置的地区获取URL
     */
    public String getHostByCurrentRegion(String baseUrl) {
        // With no config, or an empty configured region, the "default" entry is used; otherwise
        // the configured region goes through getHostByRegion.
        if (AppContext.appConfig == null || TextUtils.isEmpty(AppContext.appConfig.getRegion())) {
            return getDefaultHost(baseUrl);
        }
        return getHostByRegion(baseUrl, AppContext.appConfig.getRegion());
    }

    /**
     * SDK初始化
     *
     * @param context   {@link Context}
     * @param appConfig {@link AppConfig}
     */
    public void init(Context context, AppConfig appConfig) {
        // On null arguments, AppContext is left untouched and the rest of initialization is
        // skipped; the error is only logged.
        if (context == null || appConfig == null) {
            Log.e(TAG, "context or appConfig is null");
            return;
        }
        AppContext.appContext = context;
        AppContext.appConfig = appConfig;

        // 设备属性只初始化一次
        if (!ServiceSmartNetworking.initialized) {
            // The flag is set before the attributes are computed, so a later init call skips this
            // block even if an earlier computation threw partway.
            ServiceSmartNetworking.initialized = true;
            ServiceSmartNetworking.sdkVersion = CommonUtils.readSdkVersion();
            String brand = AnnotationHelper.decode("");
            ServiceSmartNetworking.isBrandMatch = brand.equalsIgnoreCase(Build.BRAND)
                    || brand.equalsIgnoreCase(SystemPropertyReader.get("ro.product.brand.sub", AnnotationHelper.decode("")));
            ServiceSmartNetworking.isSpecialDevice = OverseaChecker.isSpecialDevice(context);
            ServiceSmartNetworking.romVersion = OverseaChecker.readRomVersion();
            boolean isOverseasRegion = "OverSeas".equalsIgnoreCase(SystemPropertyReader.get("persist.sys.oem.region", ""));
            int osVersion = ServiceSmartNetworking.sdkVersion;
            boolean hasRomProperty;
            int featureFlag;
            // The branch depends on sdkVersion. Above 18, the result rests on romVersion being
            // non-empty. From 10 to 18, it checks a package-manager system feature. At 9 or below,
            // it reads a system property. An overseas region makes isPlatformCompat true in every
            // branch. For example, sdkVersion 19 with an empty romVersion outside the overseas
            // region gives false.
            if (osVersion > 18) {
                hasRomProperty = !"".equalsIgnoreCase(ServiceSmartNetworking.romVersion);
                featureFlag = 0;
            } else {
                if (osVersion > 9) {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager.hasSystemFeature(AnnotationHelper.decode("")) || isOverseasRegion) {
                        featureFlag = 1;
                    } else {
                        featureFlag = 0;
                    }
                } else {
                    if ("".equalsIgnoreCase(SystemPropertyReader.get(AnnotationHelper.decode(""), "")) || isOverseasRegion) {
                        featureFlag = 1;
                    } else {
                        featureFlag = 0;
                    }
                }
                hasRomProperty = false;
            }
            ServiceSmartNetworking.isPlatformCompat = isOverseasRegion || featureFlag != 0 || hasRomProperty;
        }

        CloudLogLevel logLevel = appConfig.getLogLevel();
        appConfig.getLogProvider();
        CloudNetLog.level = logLevel;

        // 反射读取系统属性 persist.sys.assert.panic
        Boolean assertPanic;
        if (TextUtils.isEmpty("persist.sys.assert.panic")) {
            Log.e("CloudSysPropertiesUtil", "getBoolean failed. param exception. return default = false");
            assertPanic = Boolean.FALSE;
        } else {
            Class[] parameterTypes = {String.class, boolean.class};
            Object[] arguments = {"persist.sys.assert.panic", Boolean.FALSE};
            boolean booleanValue;
            if (!TextUtils.isEmpty("android.os.SystemProperties") && !TextUtils.isEmpty("getBoolean")) {
                // Calls SystemProperties.getBoolean(key, false) by reflection through the
                // context's class loader; the null-like receiver is ignored because the method is
                // static. Any failure, such as a missing class, missing method or denied access,
                // yields false.
                ClassLoader classLoader = context.getClassLoader();
                try {
                    Class propertiesClass = classLoader.loadClass("android.os.SystemProperties");
                    Method declaredMethod = propertiesClass.getDeclaredMethod("getBoolean", parameterTypes);
                    declaredMethod.setAccessible(true);
                    booleanValue = (Boolean) declaredMethod.invoke(propertiesClass, arguments);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod");
                    booleanValue = false;
                }
            } else {
                Log.e("CloudSysPropertiesUtil",
                        "getBooleanInvokeMethod failed. param exception. return default = false");
                booleanValue = false;
            }
            assertPanic = booleanValue;
        }
        // Verbose logging is on only when the property reads true.
        CloudNetLog.verbose = assertPanic;

        // 读取本地缓存中的动态域名配置
        for (Map.Entry entry : AppContext.appContext.getSharedPreferences("net_request", 0).getAll().entrySet()) {
            if (entry.getKey() != null && ((String) entry.getKey()).startsWith("key_host_config_")) {
                // 16 is the length of "key_host_config_", so the remainder is the base-URL part of
                // the key that saveHostConfig wrote.
                String baseUrl = ((String) entry.getKey()).substring(16);
                String hostConfigContent = (String) entry.getValue();
                if (TextUtils.isEmpty(hostConfigContent)) {
                    CloudNetLog.info("HostConfigManager", "init, hostConfigContent is null or empty");
                    continue;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<DynamicHostResponse>() {
                }.getType();
                DynamicHostResponse dynamicHost;
                try {
                    dynamicHost = (DynamicHostResponse) gson.fromJson(hostConfigContent, type);
                } catch (Exception e) {
                    CloudNetLog.info("HostConfigManager", "init, exception = " + e.getMessage());
                    dynamicHost = null;
                }
                if (dynamicHost == null) {
                    CloudNetLog.info("HostConfigManager", "init, dynamicHost is null");
                    continue;
                }
                Context appContext = AppContext.appContext;
                String preSuccessTimeKey = androidx.constraintlayout.solver.MessageTextHelpers.withText("key_pre_success_time_", baseUrl);
                // A missing fetch time defaults to 0, which makes the elapsed time enormous, so
                // that entry is treated as expired.
                long preSuccessTimeMillis = appContext.getSharedPreferences("net_request", 0).getLong(preSuccessTimeKey, 0L);
                long intervalInSecond = (System.currentTimeMillis() - preSuccessTimeMillis) / 1000L;
                CloudNetLog.info("HostConfigManager", "init, currentTimeMillis is: " + System.currentTimeMillis());
                CloudNetLog.info("HostConfigManager", "init, preSuccessTimeMillis is: " + preSuccessTimeMillis);
                CloudNetLog.info("HostConfigManager", "init, intervalInSecond is: " + intervalInSecond);
                // The refresh interval counts as minutes. For example, an interval of 60 allows
                // 3600 s, so an entry saved 3000 s ago is restored. Expired entries are only
                // logged, and their stored preferences stay.
                if (intervalInSecond <= dynamicHost.getRefreshInterval() * 60L) {
                    CloudNetLog.info("HostConfigManager", "init, dynamic host is not expired");
                    if (TextUtils.isEmpty(dynamicHost.getCountryDomainMapping())) {
                        CloudNetLog.info("HostConfigManager",
                                "init, dynamicHost.getCountryDomainMapping() is null or empty");
                        continue;
                    }
                    // The stored fetch time is passed instead of now, so later freshness checks in
                    // loadHostConfig still count from the original fetch.
                    ConfigMap hostConfig = HostConfigManager.createHostConfig(dynamicHost, preSuccessTimeMillis);
                    if (hostConfig != null) {
                        if (baseUrl != null) {
                            // The key is the base URL taken from the preference key, exactly as
                            // saveHostConfig received it.
                            AppContext.hostConfigs.put(baseUrl, hostConfig);
                            continue;
                        }
                        CloudNetLog.warn("AppContext", "baseUrl or hostConfig is null");
                    }
                    continue;
                }
                CloudNetLog.info("HostConfigManager", "init, dynamic host is expired");
            }
        }
    }

    /**
     * SDK更新配置
     *
     * @param appConfig {@link AppConfig}
     */
    public void setAppConfig(AppConfig appConfig) {
        // A null config is ignored and the previous one stays in effect.
        if (appConfig != null) {
            AppContext.appConfig = appConfig;
        }
    }

    public static NetRequestManager getInstance() {
        return InstanceHolder.instance;
    }

    public AppConfig getAppConfig() {
        return AppContext.appConfig;
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call. The private constructor keeps it the only instance.
     */
    public static final class InstanceHolder {
        public final static NetRequestManager instance = new NetRequestManager();
    }
}
