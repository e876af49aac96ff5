/*
 * Callback that receives wrapped results found through vendor IE and a signal when the Wi-Fi scan
 * ends.
 */
package com.heytap.smarthome.scan.api.scan.listener;

import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;

import java.util.List;

public interface WifiScanListener {
    void onFindDeviceVendorIE(List<DiscoveryBoWrapper> list);

    void onWifiScanOver();
}
