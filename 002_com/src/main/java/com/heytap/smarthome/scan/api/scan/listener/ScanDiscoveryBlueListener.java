/*
 * Callback that receives a list of DiscoveryBoWrapper results for Bluetooth discovery.
 */
package com.heytap.smarthome.scan.api.scan.listener;

import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;

import java.util.List;

public interface ScanDiscoveryBlueListener {
    void onDiscoveryBlue(List<DiscoveryBoWrapper> list);
}
