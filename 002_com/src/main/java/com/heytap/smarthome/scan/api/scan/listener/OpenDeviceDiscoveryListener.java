/*
 * Callback reporting only whether an open device discovery request succeeded.
 */
package com.heytap.smarthome.scan.api.scan.listener;

public interface OpenDeviceDiscoveryListener {
    void onGetOpenDeviceDiscovery(boolean isSuccess);
}
