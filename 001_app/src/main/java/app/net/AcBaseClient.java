package app.net;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * Receives the local P2P device from requestDeviceInfo and hands its MAC address to the caller,
 * null when no device (or no valid address) came back.
 */
public final class AcBaseClient implements WifiP2pManager.DeviceInfoListener {
    public final AddressCallback caller;
    public final WifiP2pManager.Channel channel;

    public AcBaseClient(AddressCallback caller, WifiP2pManager.Channel channel) {
        this.caller = caller;
        this.channel = channel;
    }

    @Override
    public void onDeviceInfoAvailable(WifiP2pDevice device) {
        caller.onDataReceived(device == null ? null : macBytes(device.deviceAddress));
    }

    /** "AA:BB:CC:DD:EE:FF" to six bytes; null when the text is no such address. */
    private static byte[] macBytes(String address) {
        if (address == null) return null;
        String[] parts = address.split(":");
        if (parts.length != 6) return null;
        byte[] bytes = new byte[6];
        try {
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return bytes;
    }
}
