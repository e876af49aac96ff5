/*
 * Listener for Bluetooth events: scan stop and finish, device and bond state changes, and read,
 * write and notify results that carry a type and status, with a byte payload where data is
 * delivered.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDeviceCallback {

    void onDataNotified(BluetoothDevice device, int type, int status, byte[] data);
    void onScanStopped(int reason);

    void onDeviceStateChanged(BluetoothDevice device, int state);
    void onBondStateChanged(BluetoothDevice device, int state, int previousState);

    void onReadResult(BluetoothDevice device, int type, int status, byte[] data);
    void onWriteResult(BluetoothDevice device, int type, int status);

    void onNotify(BluetoothDevice device, int type, int status, byte[] data);
    void onScanFinished();
}
