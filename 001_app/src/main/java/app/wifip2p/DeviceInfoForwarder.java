/*
 * Platform device info listener that converts each WifiP2pDevice into a P2pDevice for the bridge's
 * DeviceInfoCallback.
 */
package app.wifip2p;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

public final class DeviceInfoForwarder implements WifiP2pManager.DeviceInfoListener {

    public final WifiP2pManagerBridge.DeviceInfoCallback listener;

    public DeviceInfoForwarder(WifiP2pManagerBridge.DeviceInfoCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onDeviceInfoAvailable(WifiP2pDevice device) {
        P2pDevice p2pDevice = null;

        // A null device is forwarded as null instead of being wrapped, so the callback must accept
        // null.
        if (device == null) {
            this.listener.onResult(null);
            return;
        }

        p2pDevice = new P2pDevice(device);
        this.listener.onResult(p2pDevice);
    }
}
