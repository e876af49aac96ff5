/*
 * Supplies the DeviceInfo2 values from the one Context given at construction. The app package name
 * and version code come from ApkInfoHelper, and the ac and uc package and version come from
 * AcPackageInfo. Every other identifier is a fixed empty string, zero or null. The class keeps no
 * values of its own, so each call goes to the helper again.
 */
package com.calnotec;

import android.content.Context;

import app.util3.ApkInfoHelper;
import app.config.DeviceInfo2;

import java.util.Map;

/**
 * app info provider.
 */
public class AppInfoProvider implements DeviceInfo2 {
    /**
     * Stored as given, with no switch to the application context; every lookup below reads this
     * field.
     */
    public final Context context;

    public AppInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String extApp() {
        // Builds "/<versionCode>/<packageName>"; for version code 12 and package com.example.app
        // the result is "/12/com.example.app".
        return "/" + ApkInfoHelper.getVersionCode(context) + "/" + ApkInfoHelper.getPackageName(context);
    }

    @Override
    public String fromPkg(Context mContext) {
        // The result comes from the constructor's context; the mContext argument here and the mcc
        // argument of fromPkgVersion are not read.
        return ApkInfoHelper.getPackageName(context);
    }

    @Override
    public int fromPkgVersion(Context mContext, String mcc) {
        return ApkInfoHelper.getVersionCode(context);
    }

    @Override
    public String getAcPackage() {
        // getUcPackage and getUcVersion return the same AcPackageInfo values as this method and
        // getAcVersion.
        return AcPackageInfo.getPackageName(context);
    }

    @Override
    public int getAcVersion() {
        return AcPackageInfo.getVersionCode(context);
    }

    @Override
    public String getApid() {
        // The String identifiers return an empty string rather than null, except pushId and
        // userDeviceID, which return null.
        return "";
    }

    @Override
    public Map getAppMap() {
        // getAppMap and getCommonHeader return null, not an empty map, so a caller must check for
        // null before iterating.
        return null;
    }

    @Override
    public String getAuid() {
        return "";
    }

    @Override
    public Map getCommonHeader() {
        return null;
    }

    @Override
    public String getDuid() {
        return "";
    }

    @Override
    public String getGuid() {
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getImei1() {
        return "";
    }

    @Override
    public String getMac() {
        return "";
    }

    @Override
    public String getOuid() {
        return "";
    }

    @Override
    public int getPayVersion() {
        return 0;
    }

    @Override
    public String getSerial() {
        return "";
    }

    @Override
    public String getSerialNum() {
        return "";
    }

    @Override
    public String getSerialNumberForUser() {
        return "";
    }

    @Override
    public String getSlot0Iccid() {
        return "";
    }

    @Override
    public String getSlot0Imsi() {
        return "";
    }

    @Override
    public String getSlot0PhoneNum() {
        return "";
    }

    @Override
    public String getSlot1Iccid() {
        return "";
    }

    @Override
    public String getSlot1Imsi() {
        return "";
    }

    @Override
    public String getSlot1PhoneNum() {
        return "";
    }

    @Override
    public String getUcPackage() {
        return AcPackageInfo.getPackageName(context);
    }

    @Override
    public int getUcVersion() {
        return AcPackageInfo.getVersionCode(context);
    }

    @Override
    public String getWifiSsid() {
        return "";
    }

    @Override
    public String instantVerson() {
        return "";
    }

    @Override
    public String pushId() {
        return null;
    }

    @Override
    public String userDeviceID() {
        return null;
    }
}
