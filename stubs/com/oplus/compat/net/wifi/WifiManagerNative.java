// Stand-in for the OEM compat library's com.oplus.compat.net.wifi.WifiManagerNative (no registry
// serves it). Its calls reach the ROM's privileged Wi-Fi service, which this system does not have,
// so each one reports UnSupportedApiVersionException as the library does on such a system.
package com.oplus.compat.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.util.List;

public class WifiManagerNative {

    /** Result of connect(). */
    public interface ActionListenerNative {
        void onSuccess();

        void onFailure(int reason);
    }

    private WifiManagerNative() {
    }

    public static List<WifiConfiguration> getPrivilegedConfiguredNetWorks() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("getPrivilegedConfiguredNetWorks: no ROM Wi-Fi service");
    }

    public static List<WifiConfiguration> getConfiguredNetworks() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("getConfiguredNetworks: no ROM Wi-Fi service");
    }

    public static void connect(WifiManager wifiManager, WifiConfiguration config, ActionListenerNative listener)
            throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("connect: no ROM Wi-Fi service");
    }
}
