/*
 * Callback for Wi-Fi scanning that delivers scan entities matched by vendor IE, signals the end of
 * a scan with its scan id, and reports device access points as a list.
 */
package com.heytap.smarthome.scan.api.scan.listener;

import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;

import java.util.List;

public interface ScanVendorIEListener {
    void onDiscoveryVendorIE(List<WifiScanEntity> wifiScanEntityList);

    void onWifiScanOver(String scanId);

    void findDeviceApNotify(List<WifiScanEntity> list);
}
