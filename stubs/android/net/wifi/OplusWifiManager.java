// Stand-in for the OEM ROM's Wi-Fi extension client android.net.wifi.OplusWifiManager (in the
// device's framework only; no registry serves it). Off that ROM there is no vendor Wi-Fi service
// behind it: requests are not applied and report failure, queries give the plain-device answer.
package android.net.wifi;

import android.content.Context;
import android.net.Network;

import java.util.ArrayList;
import java.util.List;

public class OplusWifiManager {
    /** Reason given to listeners: the vendor Wi-Fi service is not present. */
    public static final int ERROR_NO_SERVICE = 0;

    public interface ActionListener {
        void onSuccess();

        void onFailure(int reason);
    }

    private final Context context;

    public OplusWifiManager(Context context) {
        this.context = context;
    }

    /** Connects to an access point by name and passphrase; without the vendor service it fails. */
    public void connectBySsidAndPwd(String packageName, String ssid, String password, ActionListener listener) {
        if (listener != null) {
            listener.onFailure(ERROR_NO_SERVICE);
        }
    }

    /** Cancels a connect started by connectBySsidAndPwd; nothing is pending here. */
    public void cancelConnect() {
    }

    public boolean setWifiLowLatencyEnabled(boolean enable) {
        return false;
    }

    /** Without a vendor dual-band service the device has one Wi-Fi, which is the primary one. */
    public boolean isPrimaryWifi(Network network) {
        return true;
    }

    public boolean isP2p5GSupported() {
        return false;
    }

    /** The vendor channel list of a band; without the vendor service none is known. */
    public int[] getSupportedChannels(int band) {
        return null;
    }

    public int getDbsCapacity() {
        return 0;
    }

    /** Vendor feature flags; this stand-in has no vendor Wi-Fi service, so no feature is present. */
    public boolean isFeatureSupported(long feature) {
        return false;
    }

    /** Sends a probe request carrying vendor IEs; there is no radio behind this stand-in, so it fails. */
    public boolean sendIOTConnectProbeReq(String bssid, int[] vendorIes, String ssid) {
        return false;
    }

    /** Results of the vendor IoT probe scan; with no probe sent there are none. */
    public List<ScanResult> getIOTConnectScanResults() {
        return new ArrayList<ScanResult>();
    }

    /** Pausing the framework's periodic scan is a vendor service call; not supported here. */
    public boolean suspendFWKPeriodicScan(int msec) {
        return false;
    }

    public void resumeFWKPeriodicScan() {
    }

    /** No IoT probe scan ever runs here, so it is never busy. */
    public boolean iotConnectScanBusy() {
        return false;
    }
}
