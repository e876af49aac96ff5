// Stand-in for the OEM ROM's Wi-Fi extension client android.net.wifi.OplusWifiManager (in the
// device's framework only; no registry serves it). Off that ROM there is no vendor Wi-Fi service
// behind it: requests are not applied and report failure, queries give the plain-device answer.
package android.net.wifi;

import android.content.Context;
import android.net.Network;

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
}
