// Stand-in for the OEM compat library's com.oplus.compat.net.wifi.OplusWifiManagerNative (no registry
// serves it). Its IoT probe and scan calls reach the ROM's Wi-Fi service, which this system does not
// have, so each one reports UnSupportedApiVersionException as the library does on such a system.
package com.oplus.compat.net.wifi;

import android.net.wifi.ScanResult;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.util.List;

public class OplusWifiManagerNative {

    private OplusWifiManagerNative() {
    }

    public static boolean iotConnectScanBusy() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("iotConnectScanBusy: no ROM Wi-Fi service");
    }

    public static void resumeFWKPeriodicScan() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("resumeFWKPeriodicScan: no ROM Wi-Fi service");
    }

    public static boolean suspendFWKPeriodicScan(int msec) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("suspendFWKPeriodicScan: no ROM Wi-Fi service");
    }

    public static boolean sendIOTConnectProbeReq(String bssid, int[] channels, String ssid) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("sendIOTConnectProbeReq: no ROM Wi-Fi service");
    }

    public static List<ScanResult> getIOTConnectScanResults() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("getIOTConnectScanResults: no ROM Wi-Fi service");
    }
}
