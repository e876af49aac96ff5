/*
 * Collects the calling app's package name, version name and version code into one bean, together
 * with the ID SDK's version and a fixed SDK type, and can turn such a bean into a JSON string.
 * getAppInfo fills a new instance from the Context and the account manager singleton. toJson reads
 * the values back through the getters under the KEY_ constants, so a new field needs both a setter
 * call in getAppInfo and a put in toJson.
 */
package com.platform.usercenter.common.data;

import android.content.Context;
import android.content.pm.PackageManager;

import com.platform.usercenter.basic.annotation.Keep;

import account.util.PackageVersionUtil;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import com.platform.usercenter.account.ams.AcIDAccountManager;

/**
 * @desc : 用来保存应用信息：包名、版本名、版本号及SDK信息
 */
@Keep
public class AcAppInfo {

    private String packageName;
    private String appVersionName;
    private int appVersion;
    private String sdkVersionName;
    private int sdkVersionCode;
    private String sdkType;

    /**
     * These six names are the JSON keys that toJson writes, and anything reading that string must
     * use the same spelling.
     */
    private static final String KEY_APP_PKG_NAME = "packageName";
    private static final String KEY_APP_VERSION_NAME = "appVersionName";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_SDK_VERSION_NAME = "sdkVersionName";
    private static final String KEY_SDK_VERSION_CODE = "sdkVersionCode";
    private static final String KEY_SDK_TYPE = "sdkType";

    /**
     * SDK主类型
     */
    private static final String SDK_TYPE_ID = "ID_SDK";


    public AcAppInfo() {
    }

    /**
     * Never returns null. A failed version-name lookup falls back to "0" instead of throwing,
     * while the version code and SDK fields come straight from PackageVersionUtil and
     * AcIDAccountManager.
     */
    public static AcAppInfo getAppInfo(Context context) {
        AcAppInfo info = new AcAppInfo();
        info.setPackageName(context.getPackageName());
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            Logger2.d("ApkInfoHelper", e);
            versionName = "0";
        }
        info.setAppVersionName(versionName);
        info.setAppVersion(PackageVersionUtil.getVersionCode(context, context.getPackageName()));
        // The ID SDK's version, as its account manager gives it.
        info.setSdkVersionName(AcIDAccountManager.getInstance().getVersionName());
        info.setSdkVersionCode(AcIDAccountManager.getInstance().getVersionCode());
        // Every instance built here carries SDK_TYPE_ID; only a caller of setSdkType can give it
        // another value.
        info.setSdkType(SDK_TYPE_ID);
        return info;
    }

    /**
     * Returns null for a null bean and also when JSONObject reports a JSONException, so callers
     * must handle null. A null string field, for example a null packageName, is left out of the
     * output, because JSONObject.put with a null value removes that key. The int fields are always
     * written, as 0 if they were never set.
     */
    public static String toJson(AcAppInfo info) {
        if (info == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_APP_PKG_NAME, info.getPackageName());
            object.put(KEY_APP_VERSION, info.getAppVersion());
            object.put(KEY_APP_VERSION_NAME, info.getAppVersionName());
            object.put(KEY_SDK_VERSION_NAME, info.getSdkVersionName());
            object.put(KEY_SDK_VERSION_CODE, info.getSdkVersionCode());
            object.put(KEY_SDK_TYPE, info.getSdkType());
            return object.toString();
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

}
