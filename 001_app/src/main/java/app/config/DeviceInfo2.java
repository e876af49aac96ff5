/*
 * Contract for supplying device, SIM, network and account identifiers plus package and version
 * details to the app's configuration. Six methods must be implemented; every other getter has a
 * default (an empty string for text, 0 for numbers and null for the two maps), so an
 * implementation overrides only the values it can provide.
 */
package app.config;

import android.content.Context;

import java.util.Map;

public interface DeviceInfo2 {
    String extApp();

    String fromPkg(Context context);

    /**
     * Takes a context and a package name and returns an int; like the other abstract methods it
     * has no fallback value.
     */
    int fromPkgVersion(Context context, String packageName);

    default String getAcPackage() {
        return "";
    }

    default int getAcVersion() {
        return 0;
    }

    default String getApid() {
        return "";
    }

    /**
     * Callers get null, not an empty map, when this is not overridden, so they must check before
     * iterating.
     */
    default Map<String, String> getAppMap() {
        return null;
    }

    default String getAuid() {
        return "";
    }

    default Map<String, String> getCommonHeader() {
        return null;
    }

    default String getDuid() {
        return "";
    }

    default String getGuid() {
        return "";
    }

    default String getImei() {
        return "";
    }

    default String getImei1() {
        return "";
    }

    default String getMac() {
        return "";
    }

    default String getOuid() {
        return "";
    }

    default int getPayVersion() {
        return 0;
    }

    default String getSerial() {
        return "";
    }

    default String getSerialNum() {
        return "";
    }

    default String getSerialNumberForUser() {
        return "";
    }

    default String getSlot0Iccid() {
        return "";
    }

    default String getSlot0Imsi() {
        return "";
    }

    default String getSlot0PhoneNum() {
        return "";
    }

    default String getSlot1Iccid() {
        return "";
    }

    default String getSlot1Imsi() {
        return "";
    }

    default String getSlot1PhoneNum() {
        return "";
    }

    default String getUcPackage() {
        return "";
    }

    default int getUcVersion() {
        return 0;
    }

    default String getWifiSsid() {
        return "";
    }

    String instantVerson();

    String pushId();

    String userDeviceID();
}
