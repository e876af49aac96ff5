/*
 * Routes Wi-Fi and IoT-connect scan calls by Android level: from S on, the IoT calls go to the
 * OplusWifiManagerHelp singleton; on R they go to the static OplusWifiManagerNative methods; below
 * R they return an empty list or false, or only log. The configured-network and connect calls use
 * WifiManagerNative on R and every later level. On S, the suspend, resume and busy calls take no
 * Context, so they depend on sendIOTConnectProbeReq or getIOTConnectScanResults having already
 * built the Help's manager. UnSupportedApiVersionException from the native calls is passed on to
 * the caller.
 */
package com.heytap.smarthome.api.autoscan.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.oplus.compat.net.wifi.OplusWifiManagerNative;
import com.oplus.compat.net.wifi.WifiManagerNative;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.util.ArrayList;
import java.util.List;

public class ApiAdapterUtil {

    /**
     * Combined with LogUtil's prefix, this gives the logcat tag "SmartHome.scan.ApiAdapterUtil".
     */
    private static String TAG = "ApiAdapterUtil";

    /**
     * Below R this returns a new empty list instead of null, so callers can iterate over the
     * result without a level check.
     */
    public static List<WifiConfiguration> getPrivilegedConfiguredNetWorks() throws UnSupportedApiVersionException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return WifiManagerNative.getPrivilegedConfiguredNetWorks();
        } else {
            return new ArrayList<WifiConfiguration>();
        }
    }
    /**
     * Same level split as the privileged variant: below R the result is a new empty list.
     */
    public static List<WifiConfiguration> getConfiguredNetworks() throws UnSupportedApiVersionException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return WifiManagerNative.getConfiguredNetworks();
        } else {
            return new ArrayList<WifiConfiguration>();
        }
    }

    /**
     * Below R nothing is connected and the listener is never invoked, so a caller waiting on its
     * callback gets no answer.
     */
    public static void wifiManagerConnect(WifiManager wifiManager, WifiConfiguration wifiConfiguration, WifiManagerNative.ActionListenerNative listener) throws UnSupportedApiVersionException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WifiManagerNative.connect(wifiManager, wifiConfiguration, listener);
        } else {
            LogUtil.d(TAG, "connect support only after R");
        }
    }

    /**
     * On S the Help returns false when its manager was never created, so a false here can mean
     * either "not busy" or "not ready".
     */
    public static boolean iotConnectScanBusy() throws UnSupportedApiVersionException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return OplusWifiManagerHelp.getInstance().iotConnectScanBusy();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return OplusWifiManagerNative.iotConnectScanBusy();
        } else {
            LogUtil.d(TAG, "iotConnectScanBusy support only after R");
        }
        return false;
    }

    /**
     * Returns nothing, so the caller cannot tell whether the resume reached the platform or was
     * skipped below R or for a missing manager.
     */
    public static void resumeFWKPeriodicScan() throws UnSupportedApiVersionException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            OplusWifiManagerHelp.getInstance().resumeFWKPeriodicScan();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            OplusWifiManagerNative.resumeFWKPeriodicScan();
        } else {
            LogUtil.d(TAG, "resumeFWKPeriodicScan support only after R");
        }
    }

    /**
     * msec is handed through unchanged; false covers the refused, failed and below-R cases alike.
     */
    public static boolean suspendFWKPeriodicScan(int msec) throws UnSupportedApiVersionException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return OplusWifiManagerHelp.getInstance().suspendFWKPeriodicScan(msec);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return OplusWifiManagerNative.suspendFWKPeriodicScan(msec);
        } else {
            LogUtil.d(TAG, "suspendFWKPeriodicScan support only after R");
        }
        return false;
    }

    /**
     * The context is used only on the S path, where it can create the Help's manager; the R path
     * ignores it.
     */
    public static boolean sendIOTConnectProbeReq(Context context, String bssid, int[] veulist, String ssid) throws UnSupportedApiVersionException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return OplusWifiManagerHelp.getInstance().sendIOTConnectProbeReq(context, bssid, veulist, ssid);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return OplusWifiManagerNative.sendIOTConnectProbeReq(bssid, veulist, ssid);
        } else {
            LogUtil.d(TAG, "sendIOTConnectProbeReq support only after R");
        }
        return false;
    }

    /**
     * Below R, and in the Help when the call fails or gives null, the caller gets an empty list
     * rather than null.
     */
    public static List<ScanResult> getIOTConnectScanResults(Context context) throws UnSupportedApiVersionException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return OplusWifiManagerHelp.getInstance().getIOTConnectScanResults(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return OplusWifiManagerNative.getIOTConnectScanResults();
        } else {
            return new ArrayList<ScanResult>();
        }
    }
}
