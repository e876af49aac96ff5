// Stand-in for the OEM framework class android.bluetooth.OplusBluetoothDevice (not in android-all
// and served by no registry): each call hands on to the framework's BluetoothDevice.
package android.bluetooth;

import android.content.Context;
import java.io.IOException;
import java.util.UUID;

public class OplusBluetoothDevice {
    private final BluetoothDevice device;

    public OplusBluetoothDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
        return device.connectGatt(context, autoConnect, callback, transport);
    }

    public BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport,
            boolean opportunistic) {
        // The framework's public form: the OEM's opportunistic connect is a device feature.
        return device.connectGatt(context, autoConnect, callback, transport, BluetoothDevice.PHY_LE_1M_MASK, null);
    }

    /** Bonds over the given transport; the framework has no use for the name the OEM call takes. */
    public boolean createBond(int transport, String name) {
        return device.createBond(transport);
    }

    public BluetoothSocket createEnhanceInsecureRfcommSocket(int port, int mode) throws IOException {
        return device.createInsecureRfcommSocket(port);
    }

    public BluetoothSocket createEnhanceInsecureRfcommSocketToServiceRecord(UUID uuid, int mode) throws IOException {
        return device.createInsecureRfcommSocketToServiceRecord(uuid);
    }
}
