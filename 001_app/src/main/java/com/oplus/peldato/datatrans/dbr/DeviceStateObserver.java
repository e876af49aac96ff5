/*
 * Callback telling an observer whether a neighbor became reachable or unreachable.
 */
package com.oplus.peldato.datatrans.dbr;

public interface DeviceStateObserver {
    void onDeviceStateChanged(String neighborId, boolean isReachable);
}
