// Stand-in for the OEM ROM's Wi-Fi P2P extension client android.net.wifi.oplus.p2p.OplusWifiP2pManager
// (in the device's framework only; no registry serves it). Off that ROM there is no vendor Wi-Fi
// service behind it: every request reports that it was not applied.
package android.net.wifi.oplus.p2p;

import android.content.Context;
import android.os.RemoteException;

public class OplusWifiP2pManager {
    public OplusWifiP2pManager(Context context) {
    }

    public boolean setNfcTriggered(boolean enabled) {
        return false;
    }

    public boolean setPcAutonomousGo(boolean enable, int freq, String reverse) {
        return false;
    }

    public void saveExternalPeerAddress(String address) {
    }

    public void setCastStatus(int status, int foreignState, int costTime, String pkgDesc) throws RemoteException {
    }
}
