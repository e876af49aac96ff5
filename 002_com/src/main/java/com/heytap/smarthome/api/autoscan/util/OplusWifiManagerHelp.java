/*
 * Wraps the vendor OplusWifiManager in a lazily created singleton and keeps the manager in mBase
 * as a plain Object, casting it at each call. Each call catches any Throwable, prints it, logs it,
 * and falls back to false, to doing nothing, or to an empty list, so failures never reach the
 * caller as exceptions. ApiAdapterUtil sends its IoT scan calls here on S and later.
 */
package com.heytap.smarthome.api.autoscan.util;

import android.content.Context;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.ScanResult;

import com.heytap.smarthome.api.autoscan.VendorIEWifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of a single OplusWifiManager. Only isFeatherSupport, sendIOTConnectProbeReq and
 * getIOTConnectScanResults create it, because they receive a Context. Until one of them has run,
 * the suspend, resume and busy calls return false or do nothing.
 */
public class OplusWifiManagerHelp {
    private static String TAG = "OplusWifiManagerHelp";
    /**
     * It is written only while null and never reset, so the Context from the first successful
     * creation is kept, and later Contexts are ignored.
     */
    private volatile Object mBase = null;

    private static volatile OplusWifiManagerHelp mInstance = null;

    private OplusWifiManagerHelp() {

    }

    /**
     * Double-checked locking: the second null test inside the lock stops two racing threads from
     * each building an instance, and the volatile field makes the finished object visible to them.
     */
    public static OplusWifiManagerHelp getInstance() {
        if (mInstance == null) {
            synchronized (OplusWifiManagerHelp.class) {
                if (mInstance == null) {
                    mInstance = new OplusWifiManagerHelp();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns false when vendor IE is unsupported or anything throws; otherwise it returns the
     * manager's answer when the flag field is a Long, and true when the field is missing or of
     * another type.
     */
    public boolean isFeatherSupport(Context context) {
        if (VendorIEWifiManager.getInstance().supportVendorIE(context)) {
            try {
                if (mBase == null) {
                    mBase = new OplusWifiManager(context);
                }
                // A null target reads the field as a static constant of the manager class.
                Object value = ReflectHelp.getFieldValue(mBase.getClass(), null, "OPLUS_WIFI_FEATURE_IOTConnect");
                if (value != null && value instanceof Long) {
                    return ((OplusWifiManager)mBase).isFeatureSupported((Long)value);
                } else {
                    // Feature flag absent on this platform: treat as supported
                    LogUtil.d(TAG, "isFeatureSupported not support OPLUS_WIFI_FEATURE_IOTConnect, so true");
                    return true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e(TAG, "isFeatureSupported throwable");
            }
        }
        return false;
    }

    public boolean sendIOTConnectProbeReq(Context context, String bssid, int veulist[], String ssid) {
        LogUtil.d(TAG, "sendIOTConnectProbeReq come");

        // A failed construction is only printed here; the null check below then turns it into a
        // false result.
        if (mBase == null) {
            try {
                mBase = new OplusWifiManager(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (mBase == null) {
            LogUtil.e(TAG, "mBase null");
            return false;
        }

        // Starts as false so that a throwing call returns false instead of a leftover value.
        boolean result = false;
        try {
            result = ((OplusWifiManager)mBase).sendIOTConnectProbeReq(bssid, veulist, ssid);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG, "sendIOTConnectProbeReq null");
        }
        LogUtil.d(TAG, "sendIOTConnectProbeReq result=" + result);
        return result;
    }

    public List<ScanResult> getIOTConnectScanResults(Context context) {
        LogUtil.d(TAG, "getIOTConnectScanResults come");

        // Lazy creation works as in sendIOTConnectProbeReq, so either call can be the first to set
        // up the manager.
        if (mBase == null) {
            try {
                mBase = new OplusWifiManager(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (mBase == null) {
            LogUtil.e(TAG, "mBase null");
            return new ArrayList<ScanResult>();
        }

        List<ScanResult> results = null;
        try {
            results = ((OplusWifiManager)mBase).getIOTConnectScanResults();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG, "getIOTConnectScanResults null");
        }

        // A null from the platform and a caught throw both end up as a new empty list.
        if (results == null) {
            return new ArrayList<ScanResult>();
        }
        return results;
    }

    /**
     * msec is passed straight to the platform with no range check. Without a manager this returns
     * false without trying.
     */
    public boolean suspendFWKPeriodicScan(int msec) {
        if (mBase == null) {
            LogUtil.e(TAG, "mBase null");
            return false;
        }

        boolean result = false;
        try {
            result = ((OplusWifiManager)mBase).suspendFWKPeriodicScan(msec);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG, "suspendFWKPeriodicScan null");
        }
        LogUtil.d(TAG, "suspendFWKPeriodicScan result=" + result);
        return result;
    }

    /**
     * Without a manager this returns silently apart from the error log, so a scan suspended
     * elsewhere is not resumed through this path.
     */
    public void resumeFWKPeriodicScan() {
        if (mBase == null) {
            LogUtil.e(TAG, "mBase null");
            return;
        }

        try {
            ((OplusWifiManager)mBase).resumeFWKPeriodicScan();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG, "resumeFWKPeriodicScan null");
        }

    }

    public boolean iotConnectScanBusy() {
        if (mBase == null) {
            LogUtil.e(TAG, "mBase null");
            return false;
        }

        // A throw leaves result false, which callers read as "not busy".
        boolean result = false;
        try {
            result = ((OplusWifiManager)mBase).iotConnectScanBusy();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG, "iotConnectScanBusy null");
        }
        LogUtil.d(TAG, "iotConnectScanBusy result=" + result);
        return result;
    }


    /**
     * Returns a fixed broadcast action string without touching mBase, so it works before any
     * manager exists.
     */
    public String getBroadcaseConst() {
        return "android.net.iot.connect.wifi.SCAN_RESULTS";
    }
}
