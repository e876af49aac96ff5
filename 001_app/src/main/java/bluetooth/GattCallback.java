/*
 * Listener for GATT connection changes, MTU updates, service discovery, RSSI reads, received data
 * and timeouts.
 */
package bluetooth;

import android.bluetooth.BluetoothGatt;

public interface GattCallback {
    void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);
    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);

    void onTimeout();
    void onDataReceived(byte[] data);

    void onServicesDiscovered(BluetoothGatt gatt);
    void onRssiRead(int rssi);
}
