// Stand-in for the OEM framework wrapper com.oplus.wrapper.net.wifi.WifiManager (not served by any
// registry): each call is handed on to the framework's WifiManager.
package com.oplus.wrapper.net.wifi;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import java.util.List;

public class WifiManager {
    /** The outcome of a connect request. */
    public interface ActionListener {
        void onSuccess();

        void onFailure(int errorCode);
    }

    private final android.net.wifi.WifiManager wifiManager;

    public WifiManager(android.net.wifi.WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public int getWifiApState() {
        return wifiManager.getWifiApState();
    }

    public List<WifiConfiguration> getPrivilegedConfiguredNetworks() {
        return wifiManager.getPrivilegedConfiguredNetworks();
    }

    public WifiConfiguration getWifiApConfiguration() {
        return wifiManager.getWifiApConfiguration();
    }

    public SoftApConfiguration getSoftApConfiguration() {
        return wifiManager.getSoftApConfiguration();
    }

    public boolean setSoftApConfiguration(SoftApConfiguration configuration) {
        return wifiManager.setSoftApConfiguration(configuration);
    }

    public void connect(WifiConfiguration configuration, final ActionListener listener) {
        wifiManager.connect(configuration, listener == null ? null : new android.net.wifi.WifiManager.ActionListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int reason) {
                listener.onFailure(reason);
            }
        });
    }
}
