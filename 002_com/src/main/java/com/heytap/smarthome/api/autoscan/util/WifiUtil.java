package com.heytap.smarthome.api.autoscan.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.heytap.smarthome.api.autoscan.entity.WifiEntity;

/**
 * Wi-Fi helpers of the scan.
 */
public final class WifiUtil {
    private WifiUtil() {
    }

    /** The access point a scan result describes. */
    public static WifiEntity getNewWifiEntity(ScanResult scanResult) {
        WifiEntity entity = new WifiEntity();
        entity.setSsid(scanResult.SSID);
        entity.setBssid(scanResult.BSSID);
        entity.setFrequency(scanResult.frequency);
        entity.setRssi(scanResult.level);
        return entity;
    }

    public static boolean isWifiOpen(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
